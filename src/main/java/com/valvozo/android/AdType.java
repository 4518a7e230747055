package com.valvozo.android;

import java.util.Locale;

/** Supported ad types. */
public enum AdType {
    DISCOVERY_CENTER,
    INTERSTITIAL,
    ENGAGEMENT,
    VIDEO,
    FEATURED;

    /** Return the represented remote name. */
    public String toRemoteName() {
        // Lowercases the name and drops underscores, so DISCOVERY_CENTER becomes
        // "discoverycenter".
        return name().toLowerCase(Locale.US).replaceAll("_", "");
    }

    /** Find an AdType with the given [ordinal] or return null. */
    public static AdType fromOrdinal(int ordinal) {
        // Negative or out-of-range ordinals fall through and return null.
        for (AdType type : AdType.values()) {
            if (type.ordinal() == ordinal) {
                return type;
            }
        }
        return null;
    }
}
