package com.zendavel.mobile.qrmplus.utils;

import android.util.Base64;

import com.zendavel.mobile.qrmplus.application.ApplicationController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FunctionUtil {

    /**
     * @return the stored token of the station login, "Bearer <token>", or "" when none is stored
     */
    public static String getAuthorizationToken() {
        return AppPreferences.getAppPreferences(ApplicationController.getInstance()).getString("authorization_token", "");
    }

    public static String base64Encode(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }

    /**
     * Deep copy through serialization, so the copy shares no mutable member with the original.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T cloneObject(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
