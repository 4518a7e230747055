// Stand-in for the ObtaVel ad network SDK core (an ad service that cannot be had here), written
// from its callers (ObtavelUnityPlugin): the events of a rewardable unit, called on the
// thread that called loadAd/showAd.
package com.obtavel.android.sdk;

public interface ObtaVelRewardableListener {

    void onRewardableLoaded(ObtaVelRewardable rewardable);

    /** Nothing to show (showAd before an ad was loaded, or after it was shown). */
    void onRewardableFailed(ObtaVelRewardable rewardable);

    /** The ad is about to show. */
    void onRewardableShow(ObtaVelRewardable rewardable);

    /** The ad has shown. */
    void onRewardableShown(ObtaVelRewardable rewardable);

    void onRewardableRewardUser(ObtaVelRewardable rewardable, ObtaVelReward reward);

    /** The ad is about to close. */
    void onRewardableDismiss(ObtaVelRewardable rewardable);

    /** The ad has closed. */
    void onRewardableDismissed(ObtaVelRewardable rewardable);
}
