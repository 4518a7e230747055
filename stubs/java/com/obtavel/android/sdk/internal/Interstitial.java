// Stand-in for the ObtaVel ad network SDK core (an ad service that cannot be had here), written
// from its callers (ObtavelUnityPlugin): the interstitial ad unit behind ObtaVelInterstitial. One
// unit per ad unit id, kept for the process. There is no ad server: loadAd succeeds at once.
package com.obtavel.android.sdk.internal;

import com.obtavel.android.sdk.ObtaVelInterstitial;
import com.obtavel.android.sdk.ObtaVelInterstitialListener;
import com.obtavel.android.sdk.ObtaVelSettings;

import java.util.HashMap;
import java.util.Map;

public class Interstitial extends ObtaVelInterstitial {
    private static final Map<String, Interstitial> UNITS = new HashMap<>();

    private final String adUnitId;
    private ObtaVelInterstitialListener listener;
    private boolean prefetch = ObtaVelSettings.getPrefetch();
    private boolean loaded;

    private Interstitial(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Whether a unit with this id was made; makes none. */
    public static synchronized boolean exists(String adUnitId) {
        return UNITS.containsKey(adUnitId);
    }

    /** The unit for the id, made on first use. */
    public static synchronized Interstitial obtain(String adUnitId) {
        return UNITS.computeIfAbsent(adUnitId, Interstitial::new);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Kept only: there is no server to prefetch from. */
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
        listener.onInterstitialLoaded(this);
    }

    /** Shows the loaded ad, which is used up. */
    @Override
    public void showAd() {
        if (!loaded) {
            listener.onInterstitialFailed(this);
            return;
        }
        loaded = false;
        listener.onInterstitialShow(this);
        listener.onInterstitialShown(this);
        listener.onInterstitialDismiss(this);
        listener.onInterstitialDismissed(this);
    }

    @Override
    public boolean isAdReady() {
        return loaded;
    }
}
