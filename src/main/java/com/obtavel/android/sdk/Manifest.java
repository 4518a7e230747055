/*
 * Holds one permission name as a string constant, nested under permission.
 */
package com.obtavel.android.sdk;

public final class Manifest {

    /**
     * Permission class.
     */
    public static final class permission {

        public static final String C2D_MESSAGE = "com.example.app.permission.C2D_MESSAGE";

    }

}
