/*
 * Holds the state of one ad display. load keeps the response and its first ad, then derives the
 * click-through flag and an optional skip countdown. show hands the ad to the ad manager's click
 * handler and records that it was shown, while markClosed and setForcePlay feed isReadyToFinish.
 * load must run before the ad queries, because they read the fields it sets.
 */
package ad.views;

import android.app.Activity;
import android.text.TextUtils;

import com.valvozo.android.AdClickHandler;
import com.valvozo.android.AdType;
import com.valvozo.android.SdkComponent.SdkComponentProvider;
import com.valvozo.android.SdkCore;

public class AdSession {
    private AdResponse adResponse;
    private AdResponse.Ad currentAd;
    private Countdown progressTimer;
    private boolean clickThrough;
    private boolean closed;
    private boolean forcePlay;
    private boolean adShown = false;

    /**
     * Only the first ad is used; an empty ad list throws. A countdown is created only when
     * getSecondsToSkip() is positive and the ad is click-through or engagement, and it is prepared
     * with that value.
     */
    public void load(AdResponse adResponse) {
        this.adResponse = adResponse;
        this.currentAd = adResponse.getAds().get(0);
        // Assigned before the countdown check, which reads it through isClickThrough; adResponse
        // is set first for the same reason, since isEngagement reads it.
        this.clickThrough = !TextUtils.isEmpty(adResponse.getAds().get(0).getMarkupUrl());
        if (adResponse.getSecondsToSkip() > 0 && (isClickThrough() || isEngagement())) {
            progressTimer = new Countdown();
            progressTimer.prepare(adResponse.getSecondsToSkip());
        }
    }

    public void show(Activity context, AdClickHandler.ClickCallback callback) {
        SdkComponentProvider.current().adManager().handleClickWithCallback(context, currentAd, callback);
        adShown = true;
    }

    public void release() {
        SdkCore.pollCurrencyIfDue();
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public AdResponse.Ad getCurrentAd() {
        return currentAd;
    }

    public boolean isClickThrough() {
        return clickThrough;
    }

    public boolean isEngagement() {
        return AdType.ENGAGEMENT.equals(adResponse.getAdType());
    }

    public boolean isInterstitial() {
        return AdType.INTERSTITIAL.equals(adResponse.getAdType());
    }

    public boolean hasCompanionAd() {
        // A missing action button gives false here and in hasActionElements instead of a null
        // dereference.
        return currentAd.getActionButton() != null && currentAd.getActionButton().isClickToAppStore();
    }

    public boolean hasActionElements() {
        ActionButton button = currentAd.getActionButton();
        return  button != null && (button.isClickToEmail() || button.isClickToCall() || button.isClickToSms());
    }

    public void markClosed() {
        closed = true;
        if (isInterstitial()) {
            // Setting closed already makes isReadyToFinish true, so dropping the countdown mainly
            // changes what getProgressTimer returns afterwards.
            progressTimer = null;
        }
    }

    public boolean isReadyToFinish() {
        // True as soon as any one holds: forced play, no countdown created by load, a countdown
        // gone idle, or a closed session.
        return forcePlay || progressTimer == null || progressTimer.isIdle() || closed;
    }

    public boolean isAdShown() {
        return adShown;
    }


    public Countdown getProgressTimer() {
        return progressTimer;
    }

    public void setForcePlay(boolean forcePlay) {
        this.forcePlay = forcePlay;
    }
}
