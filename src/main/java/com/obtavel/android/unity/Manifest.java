/*
 * Holds one constant, the name of a C2D_MESSAGE permission, in a nested class.
 */
package com.obtavel.android.unity;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.syvito.skisafari2.permission.C2D_MESSAGE";
    }
}
