package com.lanmetro.common.library.util;

import com.zendavel.mobile.login.common.CommonFunctions;

/** The XML helper of the login module under the library name. */
public class QCL_CommonFunctions extends CommonFunctions {

    public QCL_CommonFunctions(String xml) {
        super(xml);
    }
}
