/*
 * Checks two rules the login depends on. Firmware versions are compared part by part, as numbers,
 * against a minimum. The encoded password contains only query-safe characters and reverses to the
 * original. The decode helper undoes the encoding in two steps, the URL step first and then
 * Base64.
 */
package com.lanmetro.common.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;

/** Rules the NAS login rests on: the firmware floor and the encoding of the "pwd" parameter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QCL_LoginRulesTest {

    /** The NAS side of QCL_PasswordEncode: URL-decode, then Base64-decode the UTF-8 bytes. */
    private static String decode(String pwd) throws Exception {
        return new String(Base64.decode(URLDecoder.decode(pwd, "UTF-8"), Base64.DEFAULT), "UTF-8");
    }

    @Test
    public void firmwareIsComparedNumericallyPartByPart() {
        assertTrue(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", "4.3.0"));
        // The parts are compared as numbers, so "4.10.1" passes because 10 is greater than 3, even
        // though it sorts lower as text. "5.0" passes even without a third part.
        assertTrue(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", "4.10.1"));
        assertTrue(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", "5.0"));
        assertFalse(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", "4.2.9"));
        // The last parts are 3 and 201, so "1.0.3" fails even though it sorts higher as text.
        assertFalse(QCL_FirmwareParserUtil.validNASFWversion("1.0.201", "1.0.3"));
        // An empty version string is refused.
        assertFalse(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", ""));
    }

    @Test
    public void passwordIsSentQuerySafeAndDecodesBack() throws Exception {
        String password = "p@ss w+rd/ü=&?";
        String pwd = QCL_PasswordEncode.ezEncode(password);
        // Only letters, digits and '%' are allowed, so any Base64 '+', '/' or '=' must arrive
        // percent-escaped. The encoded value is the failure message.
        assertTrue(pwd, pwd.matches("[A-Za-z0-9%]*"));
        assertEquals(password, decode(pwd));
        assertEquals("", decode(QCL_PasswordEncode.ezEncode("")));
    }
}
