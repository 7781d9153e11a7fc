package com.soltelin.globocomtapp;

public final class Manifest {

public static final class permission {
    /**
     * Name is prefixed with the application id com.soltelin.gameswipe, not this package.
     */
    public static final String C2D_MESSAGE = "com.soltelin.gameswipe.gcm.permission.C2D_MESSAGE";
}
}
