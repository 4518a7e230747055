// Stand-in for the ObtaVel ad network SDK core (an ad service that cannot be had here), written
// from its callers (ObtavelUnityPlugin): the rewardable ad unit behind ObtaVelRewardable. Units live in
// a process-wide map, one per ad unit id. There is no ad server: loadAd always succeeds at once.
package com.obtavel.android.sdk.internal;

import android.app.Activity;

import com.obtavel.android.sdk.ObtaVelReward;
import com.obtavel.android.sdk.ObtaVelRewardable;
import com.obtavel.android.sdk.ObtaVelRewardableListener;
import com.obtavel.android.sdk.ObtaVelSettings;

import java.util.HashMap;
import java.util.Map;

public class Rewardable extends ObtaVelRewardable {

    /** Custom param keys naming the reward; without them the unit gives the defaults below. */
    public static final String PARAM_REWARD_TYPE = "type";
    public static final String PARAM_REWARD_AMOUNT = "amount";
    public static final String DEFAULT_REWARD_TYPE = "reward";
    public static final int DEFAULT_REWARD_AMOUNT = 1;

    private static final Map<String, Rewardable> UNITS = new HashMap<String, Rewardable>();

    private final String adUnitId;
    private volatile Map<String, String> customParams = new HashMap<String, String>();
    private volatile ObtaVelRewardableListener listener;
    private volatile boolean prefetch = ObtaVelSettings.getPrefetch();
    private volatile boolean loaded;

    private Rewardable(String adUnitId) {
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
    public static Rewardable obtain(Activity activity, String adUnitId, HashMap<String, String> customParams) {
        if (adUnitId == null) {
            throw new IllegalArgumentException("adUnitId is null");
        }
        synchronized (UNITS) {
            Rewardable unit = UNITS.get(adUnitId);
            if (unit == null) {
                unit = new Rewardable(adUnitId);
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
    public void setListener(ObtaVelRewardableListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loaded = true;
        ObtaVelRewardableListener l = listener;
        if (l != null) {
            l.onRewardableLoaded(this);
        }
    }

    @Override
    public void showAd() {
        ObtaVelRewardableListener l = listener;
        if (!loaded) {
            if (l != null) {
                l.onRewardableFailed(this);
            }
            return;
        }
        // The ad is used up as it shows.
        loaded = false;
        if (l != null) {
            l.onRewardableShow(this);
            l.onRewardableShown(this);
            l.onRewardableRewardUser(this, reward());
            l.onRewardableDismiss(this);
            l.onRewardableDismissed(this);
        }
    }

    @Override
    public boolean isAdReady() {
        return loaded;
    }

    /** The reward from the custom params "type" and "amount" (an integer), each falling back to its default. */
    private ObtaVelReward reward() {
        Map<String, String> params = customParams;
        String type = params.get(PARAM_REWARD_TYPE);
        if (type == null || type.isEmpty()) {
            type = DEFAULT_REWARD_TYPE;
        }
        int amount = DEFAULT_REWARD_AMOUNT;
        String amountText = params.get(PARAM_REWARD_AMOUNT);
        if (amountText != null) {
            try {
                amount = Integer.parseInt(amountText.trim());
            } catch (NumberFormatException e) {
                amount = DEFAULT_REWARD_AMOUNT;
            }
        }
        return new ObtaVelReward(type, amount);
    }
}
