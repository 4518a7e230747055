package com.valvozo.android;

/* Wrapper class for manifest tags defined in libraries. */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.game.permission.C2D_MESSAGE";
    }
}
