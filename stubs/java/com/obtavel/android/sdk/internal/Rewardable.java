// Stand-in for the ObtaVel ad network SDK core (an ad service that cannot be had here), written
// from its callers (ObtavelUnityPlugin): the rewardable ad unit behind ObtaVelRewardable. One unit
// per ad unit id, kept for the process. There is no ad server: loadAd succeeds at once.
package com.obtavel.android.sdk.internal;

import com.obtavel.android.sdk.ObtaVelReward;
import com.obtavel.android.sdk.ObtaVelRewardable;
import com.obtavel.android.sdk.ObtaVelRewardableListener;
import com.obtavel.android.sdk.ObtaVelSettings;

import java.util.HashMap;
import java.util.Map;

public class Rewardable extends ObtaVelRewardable {
    private static final Map<String, Rewardable> UNITS = new HashMap<>();

    private final String adUnitId;
    private Map<String, String> customParams = new HashMap<>();
    private ObtaVelRewardableListener listener;
    private boolean prefetch = ObtaVelSettings.getPrefetch();
    private boolean loaded;

    private Rewardable(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Whether a unit with this id was made; makes none. */
    public static synchronized boolean exists(String adUnitId) {
        return UNITS.containsKey(adUnitId);
    }

    /** The unit for the id, made on first use; non-null params become its custom params. */
    public static synchronized Rewardable obtain(String adUnitId, Map<String, String> customParams) {
        Rewardable unit = UNITS.computeIfAbsent(adUnitId, Rewardable::new);
        if (customParams != null) unit.customParams = new HashMap<>(customParams);
        return unit;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Kept only: there is no server to prefetch from. */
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
        listener.onRewardableLoaded(this);
    }

    /** Shows the loaded ad, which is used up, and rewards with the params "type" and "amount". */
    @Override
    public void showAd() {
        if (!loaded) {
            listener.onRewardableFailed(this);
            return;
        }
        loaded = false;
        listener.onRewardableShow(this);
        listener.onRewardableShown(this);
        listener.onRewardableRewardUser(this, new ObtaVelReward(customParams.getOrDefault("type", "reward"),
                Integer.parseInt(customParams.getOrDefault("amount", "1"))));
        listener.onRewardableDismiss(this);
        listener.onRewardableDismissed(this);
    }

    @Override
    public boolean isAdReady() {
        return loaded;
    }
}
