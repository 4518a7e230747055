// Stand-in for the ObtaVel ad network SDK core (an ad service that cannot be had here), written
// from its callers (ObtavelUnityPlugin): the events of an interstitial unit, called on the
// thread that called loadAd/showAd.
package com.obtavel.android.sdk;

public interface ObtaVelInterstitialListener {

    void onInterstitialLoaded(ObtaVelInterstitial interstitial);

    /** Nothing to show (showAd before an ad was loaded, or after it was shown). */
    void onInterstitialFailed(ObtaVelInterstitial interstitial);

    /** The ad is about to show. */
    void onInterstitialShow(ObtaVelInterstitial interstitial);

    /** The ad has shown. */
    void onInterstitialShown(ObtaVelInterstitial interstitial);

    /** The ad is about to close. */
    void onInterstitialDismiss(ObtaVelInterstitial interstitial);

    /** The ad has closed. */
    void onInterstitialDismissed(ObtaVelInterstitial interstitial);
}
