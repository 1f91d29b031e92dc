/*
 * Holds the request code and permission type codes used by QBU_DynamicPermission. The codes run
 * consecutively, and range checks use TYPE_CALENDAR and TYPE_STORAGE as bounds, so any new type
 * must fall between them.
 */
package com.lanmetro.base.ui.widget.permission;

public class QBU_DynamicPermissionDefineValue {
    public static final int PERMISSION_REQUEST_CODE = 100;

    // permission type
    public static final int TYPE_CALENDAR   = 0x78;
    public static final int TYPE_CAMERA     = 0x79;
    public static final int TYPE_CONTACTS   = 0x7a;
    public static final int TYPE_LOCATION   = 0x7b;
    public static final int TYPE_MICROPHONE = 0x7c;
    public static final int TYPE_PHONE      = 0x7d;
    public static final int TYPE_SENSORS    = 0x7e;
    public static final int TYPE_SMS        = 0x7f;
    public static final int TYPE_STORAGE    = 0x80;
}
