package com.jalnera.btnbAndroid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Holds the custom permission name the app declares for receiving C2D messages.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jalnera.brainteaser.permission.C2D_MESSAGE";
    }
}
