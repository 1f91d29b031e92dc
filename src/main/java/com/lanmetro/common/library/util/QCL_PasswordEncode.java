package com.lanmetro.common.library.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encoding of the password the NAS login sends as the "pwd" query parameter of authLogin.cgi.
 * Rule: take the UTF-8 bytes of the password, Base64 them (standard alphabet "A-Z a-z 0-9 + /",
 * with "=" padding, no line breaks), then URL-encode that text as UTF-8 so it can stand in a query
 * ("+" → "%2B", "/" → "%2F", "=" → "%3D"). The NAS decodes the query parameter as usual, then
 * Base64-decodes it and reads the bytes as UTF-8.
 */
public class QCL_PasswordEncode {

    public static String ezEncode(String password) {
        if (password == null)
            password = "";
        try {
            String base64 = Base64.encodeToString(password.getBytes("UTF-8"), Base64.NO_WRAP);
            return URLEncoder.encode(base64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
