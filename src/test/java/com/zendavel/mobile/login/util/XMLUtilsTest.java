/*
 * Checks the XML field readers on one package record. The enable flag and version are read from
 * the item inside the record, the install status is read from updateStatus at the root, and an
 * absent element reads as null.
 */
package com.zendavel.mobile.login.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The station package check reads the NAS's package record with these parsers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XMLUtilsTest {

    private static final String QPKG = "<QDocRoot><func><ownContent><item><name>QPulse</name>"
            + "<version>1.0.201</version><enable>TRUE</enable></item></ownContent></func>"
            + "<updateStatus>3</updateStatus></QDocRoot>";

    @Test
    public void readsEnableVersionAndInstallStatusOfThePackage() {
        assertEquals("TRUE", XMLUtils.parseEnable(QPKG));
        assertEquals("1.0.201", XMLUtils.parseVersion(QPKG));
        assertEquals("3", XMLUtils.parseInstallStatus(QPKG));
    }

    @Test
    public void missingElementGivesNull() {
        // This reply holds only authPassed and has no enable element, so parseEnable must give
        // null rather than an empty string.
        assertNull(XMLUtils.parseEnable("<QDocRoot><authPassed>0</authPassed></QDocRoot>"));
    }
}
