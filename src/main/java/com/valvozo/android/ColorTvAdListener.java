package com.valvozo.android;

/**
 * Receives ad events, registered with ColorTvSdk.registerAdListener. Every callback runs on the
 * main thread.
 */
public abstract class ColorTvAdListener {

    /**
     * The ad for the placement is ready; ColorTvSdk.showAd can show it now.
     */
    public abstract void onAdLoaded(String placement);

    /**
     * Loading or showing the ad for the placement failed.
     */
    public abstract void onAdError(String placement, ColorTvError colorTvError);

    /**
     * The ad for the placement was closed. watched tells whether it counts as watched, so
     * currency may be earned.
     */
    public abstract void onAdClosed(String placement, boolean watched);

    /**
     * Called right after onAdClosed(String, boolean), for listeners that do not need the flag.
     * Does nothing unless overridden.
     */
    public void onAdClosed(String placement) {
    }

    /**
     * The loaded ad for the placement is no longer valid; load another before showing one.
     */
    public abstract void onAdExpired(String placement);
}
