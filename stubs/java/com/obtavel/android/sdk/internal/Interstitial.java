// Stand-in for the ObtaVel ad network SDK core (an ad service that cannot be had here), written
// from its callers (ObtavelUnityPlugin): the interstitial ad unit behind ObtaVelInterstitial. Units live
// in a process-wide map, one per ad unit id. There is no ad server: loadAd always succeeds at once.
package com.obtavel.android.sdk.internal;

import android.app.Activity;

import com.obtavel.android.sdk.ObtaVelInterstitial;
import com.obtavel.android.sdk.ObtaVelInterstitialListener;
import com.obtavel.android.sdk.ObtaVelSettings;

import java.util.HashMap;
import java.util.Map;

public class Interstitial extends ObtaVelInterstitial {

    private static final Map<String, Interstitial> UNITS = new HashMap<String, Interstitial>();

    private final String adUnitId;
    private volatile Map<String, String> customParams = new HashMap<String, String>();
    private volatile ObtaVelInterstitialListener listener;
    private volatile boolean prefetch = ObtaVelSettings.getPrefetch();
    private volatile boolean loaded;

    private Interstitial(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Whether a unit with this id was created; creates nothing. */
    public static boolean exists(String adUnitId) {
        synchronized (UNITS) {
            return UNITS.containsKey(adUnitId);
        }
    }

    /**
     * The unit for the id, created on first use. Non-null params replace the unit's custom params.
     * The activity is where a real SDK would show the ad; this stand-in shows nothing.
     */
    public static Interstitial obtain(Activity activity, String adUnitId, HashMap<String, String> customParams) {
        if (adUnitId == null) {
            throw new IllegalArgumentException("adUnitId is null");
        }
        synchronized (UNITS) {
            Interstitial unit = UNITS.get(adUnitId);
            if (unit == null) {
                unit = new Interstitial(adUnitId);
                UNITS.put(adUnitId, unit);
            }
            if (customParams != null) {
                unit.customParams = new HashMap<String, String>(customParams);
            }
            return unit;
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Per-unit prefetch flag, starting from ObtaVelSettings.getPrefetch(). Kept only: no server to prefetch from. */
    public void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }

    @Override
    public void setListener(ObtaVelInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loaded = true;
        ObtaVelInterstitialListener l = listener;
        if (l != null) {
            l.onInterstitialLoaded(this);
        }
    }

    @Override
    public void showAd() {
        ObtaVelInterstitialListener l = listener;
        if (!loaded) {
            if (l != null) {
                l.onInterstitialFailed(this);
            }
            return;
        }
        // The ad is used up as it shows.
        loaded = false;
        if (l != null) {
            l.onInterstitialShow(this);
            l.onInterstitialShown(this);
            l.onInterstitialDismiss(this);
            l.onInterstitialDismissed(this);
        }
    }

    @Override
    public boolean isAdReady() {
        return loaded;
    }
}
