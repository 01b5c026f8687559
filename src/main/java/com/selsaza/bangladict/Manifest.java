/*
 * Declares the custom permission name the app uses as a constant.
 */
package com.selsaza.bangladict;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.selsaza.bangladict.permission.C2D_MESSAGE";
    }
}
