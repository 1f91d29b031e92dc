/*
 * Receives the result of a QBU_DynamicPermission check: all granted, or the type codes still
 * missing.
 */
package com.lanmetro.base.ui.widget.permission;

import java.util.ArrayList;

public interface QBU_DynamicPermissionCallback {
    void onPermissionsGranted();
    void onPermissionsDenied(ArrayList<Integer> types);
}
