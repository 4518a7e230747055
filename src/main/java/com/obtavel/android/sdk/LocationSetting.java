package com.obtavel.android.sdk;

/**
 * How the user's location is passed with ad requests (see {@link ObtaVelSettings#getLocationSetting()}).
 */
public enum LocationSetting {

    /**
     * Coordinates cut to {@link ObtaVelSettings#getLocationPrecision()} decimal digits.
     */
    TRUNCATED
}
