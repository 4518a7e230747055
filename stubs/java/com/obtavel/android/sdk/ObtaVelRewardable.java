// Stand-in for the ObtaVel ad network SDK core (an ad service that cannot be had here), written
// from its callers (ObtavelUnityPlugin): a rewardable ad unit. One unit per ad unit id; getting an id
// again returns the same unit. The work is done by internal.Rewardable, the only subtype.
package com.obtavel.android.sdk;

import android.app.Activity;

import com.obtavel.android.sdk.internal.Rewardable;

import java.util.HashMap;

public abstract class ObtaVelRewardable {

    protected ObtaVelRewardable() {
    }

    /** The unit for the id, created on first use. */
    public static ObtaVelRewardable getRewardable(Activity activity, String adUnitId) {
        return Rewardable.obtain(adUnitId, null);
    }

    /** As above, and the unit's custom params become a copy of these ("type"/"amount" set its reward). */
    public static ObtaVelRewardable getRewardable(Activity activity, String adUnitId, HashMap<String, String> customParams) {
        return Rewardable.obtain(adUnitId, customParams);
    }

    public abstract void setListener(ObtaVelRewardableListener listener);

    /** Loads an ad; the listener hears onRewardableLoaded. Synchronous. */
    public abstract void loadAd();

    /**
     * Shows the loaded ad: show, shown, reward user, dismiss, dismissed, after which the unit holds no
     * ad. With no ad loaded the listener hears onRewardableFailed. Synchronous.
     */
    public abstract void showAd();

    public abstract boolean isAdReady();
}
