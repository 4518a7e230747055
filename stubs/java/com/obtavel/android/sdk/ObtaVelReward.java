// Stand-in for the ObtaVel ad network SDK core (an ad service that cannot be had here), written
// from its callers (ObtavelUnityPlugin): what a user earns for watching a rewardable ad.
package com.obtavel.android.sdk;

public final class ObtaVelReward {

    private final String type;
    private final int amount;

    public ObtaVelReward(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return amount + " " + type;
    }
}
