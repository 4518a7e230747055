/*
 * Holds the placement names accepted by ad requests as constants. Each name is converted once,
 * when the class loads, from upper snake case into the form toRemoteName returns.
 */
package com.valvozo.android;

import java.util.Locale;

/**
 * A list of known placements that could be used to request an ad
 */
public class AdPlacement {
    public static final String APP_LAUNCH = toRemoteName("APP_LAUNCH");
    public static final String APP_RESUME = toRemoteName("APP_RESUME");
    public static final String APP_CLOSE = toRemoteName("APP_CLOSE");
    public static final String MAIN_MENU = toRemoteName("MAIN_MENU");
    public static final String PAUSE = toRemoteName("PAUSE");
    public static final String STAGE_OPEN = toRemoteName("STAGE_OPEN");
    public static final String STAGE_COMPLETE = toRemoteName("STAGE_COMPLETE");
    public static final String STAGE_FAILED = toRemoteName("STAGE_FAILED");
    public static final String LEVEL_UP = toRemoteName("LEVEL_UP");
    public static final String BETWEEN_LEVELS = toRemoteName("BETWEEN_LEVELS");
    public static final String STORE_OPEN = toRemoteName("STORE_OPEN");
    public static final String IN_APP_PURCHASE = toRemoteName("IN_APP_PURCHASE");
    public static final String ABANDON_IN_APP_PURCHASE = toRemoteName("ABANDON_IN_APP_PURCHASE");
    public static final String VIRTUAL_GOOD_PURCHASED = toRemoteName("VIRTUAL_GOOD_PURCHASED");
    public static final String USER_HIGH_SCORE = toRemoteName("USER_HIGH_SCORE");
    public static final String OUT_OF_GOODS = toRemoteName("OUT_OF_GOODS");
    public static final String OUT_OF_ENERGY = toRemoteName("OUT_OF_ENERGY");
    public static final String INSUFFICIENT_CURRENCY = toRemoteName("INSUFFICIENT_CURRENCY");
    public static final String FINISHED_TUTORIAL = toRemoteName("FINISHED_TUTORIAL");

    /**
     * Lower-cases with Locale.US so the result does not depend on the device locale, splits on
     * "_", then upper-cases the first character of each word. For example, "STAGE_OPEN" becomes
     * "stage" and "open", and so "StageOpen". An empty word, as in "", "A__B" or a leading "_",
     * makes charAt(0) throw StringIndexOutOfBoundsException.
     */
    public static String toRemoteName(String enumName) {
        String[] words = enumName.toLowerCase(Locale.US).split("_");

        StringBuilder builder = new StringBuilder();

        for (String word : words) {
            builder.append(Character.toUpperCase(word.charAt(0)));
            builder.append(word.substring(1));
        }

        return builder.toString();
    }
}
