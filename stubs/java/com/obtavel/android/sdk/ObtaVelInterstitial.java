// Stand-in for the ObtaVel ad network SDK core (an ad service that cannot be had here), written
// from its callers (ObtavelUnityPlugin): an interstitial ad unit. One unit per ad unit id; getting an id
// again returns the same unit. The work is done by internal.Interstitial, the only subtype.
package com.obtavel.android.sdk;

import android.app.Activity;

import com.obtavel.android.sdk.internal.Interstitial;

import java.util.HashMap;

public abstract class ObtaVelInterstitial {

    protected ObtaVelInterstitial() {
    }

    /** The unit for the id, created on first use. */
    public static ObtaVelInterstitial getInterstitial(Activity activity, String adUnitId) {
        return Interstitial.obtain(adUnitId);
    }

    /** As above; an interstitial has no use for custom params. */
    public static ObtaVelInterstitial getInterstitial(Activity activity, String adUnitId, HashMap<String, String> customParams) {
        return Interstitial.obtain(adUnitId);
    }

    public abstract void setListener(ObtaVelInterstitialListener listener);

    /** Loads an ad; the listener hears onInterstitialLoaded. Synchronous. */
    public abstract void loadAd();

    /**
     * Shows the loaded ad: show, shown, dismiss, dismissed, after which the unit holds no ad. With no
     * ad loaded the listener hears onInterstitialFailed. Synchronous.
     */
    public abstract void showAd();

    public abstract boolean isAdReady();
}
