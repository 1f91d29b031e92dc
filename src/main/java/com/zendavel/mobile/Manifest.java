/*
 * Holds one permission name string as a constant for use in code.
 */
package com.zendavel.mobile;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zendavel.mobile.qrmplus.permission.C2D_MESSAGE";
    }
}
