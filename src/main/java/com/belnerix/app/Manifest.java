/*
 * Holds a custom permission name as a constant string.
 */
package com.belnerix.app;

public final class Manifest {
    public static final class permission {
        public static final String RECV_WZMSG="com.android.permission.RECV_WZMSG";
    }
}
