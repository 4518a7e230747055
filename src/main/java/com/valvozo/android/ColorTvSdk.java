package com.valvozo.android;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valvozo.android.storage.UserProfile;

import java.util.ArrayList;
import java.util.List;

import ad.views.Logger;
import ad.views.SdkUtils;

/** SDK entry point. */
public class ColorTvSdk {
    /**
     * Process-wide flag. Tasks in this package print stack traces only while it is true.
     */
    private static boolean debugMode;
    /**
     * Plain ArrayList with no synchronization. Adding the same listener twice keeps it twice, and
     * remove drops only the first occurrence.
     */
    private static List<OnCurrencyEarnedListener> onCurrencyEarnedListeners = new ArrayList<OnCurrencyEarnedListener>();

    /**
     * Initialize the SDK. Does nothing below API level 21.
     *
     * @param context the application context.
     * @param appId the app ID.
     */
    public static void init(final Context context, String appId) {
        // Below API 21 nothing is validated, so an empty appId or a null context does not throw
        // there. Only an error is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // appId is checked first. When appId is empty and context is null, the empty-appId
            // error is the one thrown.
            if (TextUtils.isEmpty(appId)) {
                throw new IllegalArgumentException(
                        SdkUtils.withLogPrefix("Empty appId!")
                );

            } else if (context == null) {
                throw new IllegalArgumentException(
                        SdkUtils.withLogPrefix("Context is null!")
                );

            } else {
                SdkCore.init(context, appId);
            }
        } else {
            Logger.logError("Android API level < 21, Sample SDK will not initialize");
        }
    }

    /** Register a global currency earned listener.
     *
     * @param listener the listener to register.
     */
    public static void addOnCurrencyEarnedListener(OnCurrencyEarnedListener listener) {
        onCurrencyEarnedListeners.add(listener);
    }

    /** Remove a previously added currency earned listener. Will have no effect
     * if the listener is not present in the collection.
     *
     * @param listener the listener to remove.
     */
    public static void removeOnCurrencyEarnedListener(OnCurrencyEarnedListener listener) {
        onCurrencyEarnedListeners.remove(listener);
    }

    /** Remove all registered currency earned listeners. */
    public static void clearOnCurrencyEarnedListeners() {
        onCurrencyEarnedListeners.clear();
    }

    /** Return a list of currency earned listeners. */
    static List<OnCurrencyEarnedListener> getOnCurrencyEarnedListeners() {
        // Returns the live list, not a copy. Changes through it affect registration directly.
        return onCurrencyEarnedListeners;
    }

    /** Register a listener for ad events.
     *
     * @param listener the listener to add.
     */
    public static void registerAdListener(ColorTvAdListener listener) {
        SdkCore.setAdListener(listener);
    }

    /** Show an ad for the given placement.
     *
     * @param placement the placement name.
     */
    public static void showAd(String placement) {
        SdkCore.showAd(placement);
    }

    /** Load an ad for the given placement.
     *
     * @param placement the placement name.
     */
    public static void loadAd(String placement) {
        SdkCore.loadAd(null, placement);
    }

    /**
     * Enable or disable debug mode. In debug mode, error output is printed
     * more verbosely to console.
     *
     * @param debug if true, print verbose logs.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Whether debug mode is enabled or not. */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Call this method from the Activity#onCreate method of your
     * entry point activity.
     */
    public static void onCreate() {
        // Pair with onDestroy so each started session is ended.
        SdkCore.startSession();
    }

    /**
     * Call this method from the Activity#onDestroy method of your
     * entry point activity.
     */
    public static void onDestroy() {
        SdkCore.endSession();
    }

    /** Register a referrer value for the user. */
    public static void registerReferrer(Context context, String referrer) {
        SdkCore.setReferrer(context, referrer);
    }

    /** Set your own user id for the current user. */
    public static void setUserId(String userId) {
        SdkCore.setUserId(userId);
    }

    /** Enable or disable audio recording. */
    public static void setRecordAudioEnabled(boolean enabled) {
        SdkCore.setRecordAudioEnabled(enabled);
    }

    /**
     * @return the user profile.
     */
    public static UserProfile getUserProfile() {
        return SdkCore.getUserProfile();
    }
}
