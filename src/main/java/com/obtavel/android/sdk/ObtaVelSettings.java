package com.obtavel.android.sdk;

/**
 * Class used to modify the settings of the SDK's functionality.
 */
public final class ObtaVelSettings {

    /**
     * This field indicates the version of the SDK.
     */
    public static final String SDK_VERSION = "2.0.4";

    /**
     * Counts decimal digits of coordinates; 6 keeps a value like 1.234567.
     */
    private static final int DEFAULT_LOCATION_PRECISION = 6;
    /**
     * Plain static fields. Each setter changes the value for the whole process, and the defaults
     * return only when the process restarts.
     */
    private static boolean SECURE_CONNECTION = true;
    private static LocationSetting LOCATION_SETTING = LocationSetting.TRUNCATED;
    private static int LOCATION_PRECISION = DEFAULT_LOCATION_PRECISION;
    private static boolean PREFETCH = true;

    /**
     * This method specifies whether secure connection should be used.
     * @return <tt>true</tt>,    if this feature is enabled;
     *         <tt>false</tt>,   otherwise.
     */
    public static boolean isSecureConnection() {

        return SECURE_CONNECTION;
    }
    /**
     * This method can be used to toggle the use of secure connection.
     * @param secureConnection <tt>true</tt>,    if secure connection should be used;
     *                         <tt>false</tt>,   otherwise.
     */
    public static void setSecureConnection(final boolean secureConnection) {

        SECURE_CONNECTION = secureConnection;
    }

    /**
     * This method specifies the <i>location setting</i> that should be applied
     * when user geolocation is being passed.
     * @return The location setting being applied.
     */
    public static LocationSetting getLocationSetting() {

        return LOCATION_SETTING;
    }
    /**
     * This method can be called to set location setting.
     * @param locationSetting  The location setting to apply.
     */
    public static void setLocationSetting(final LocationSetting locationSetting) {

        // Stored as given, null included.
        LOCATION_SETTING = locationSetting;
    }

    /**
     * This method returns the desired <i>precision</i> of the {@link #LOCATION_SETTING}.
     * @return The number of decimal digits of the location coordinates.
     */
    public static int getLocationPrecision() {

        return LOCATION_PRECISION;
    }
    /**
     * This method allows the number of digits on geolocation to be set.
     * @param locationPrecision <i>Decimal digits of the location coordinates.</i>
     */
    public static void setLocationPrecision(final int locationPrecision) {

        // No range check; negative or large values are stored unchanged.
        LOCATION_PRECISION = locationPrecision;
    }

    /**
     * This method indicates whether prefetching should be performed.
     * @return <tt>true</tt>,    if prefetching is enabled;
     *         <tt>false</tt>,   otherwise.
     */
    public static boolean getPrefetch() {

        return PREFETCH;
    }

    /**
     * This method can be used to toggle prefetching.
     * @param prefetch  <tt>true</tt>,    if prefetching should be enabled;
     *                  <tt>false</tt>,   otherwise.
     */
    public static void setPrefetch(final boolean prefetch) {

        PREFETCH = prefetch;
    }

}
