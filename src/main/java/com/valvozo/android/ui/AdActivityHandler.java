/*
 * Base handler that an ad activity drives through attach, detach, lifecycle, back and key
 * callbacks; subclasses override attach to build their screen and onKey to consume keys. attach
 * must run first: it stores the activity, initializes the SDK and loads the recent-ads storage
 * that getAd reads with the placement id from setPlacementId. detach removes that placement's ad
 * from storage and reports the close with a watched flag read from the activity's intent.
 */
package com.valvozo.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.valvozo.android.SdkComponent;
import com.valvozo.android.SdkCore;
import com.valvozo.android.storage.RecentAdsStorage;

import ad.views.AdResponse;
import ad.views.FragmentHelper;

public abstract class AdActivityHandler {

    protected Activity activity;
    protected RecentAdsStorage adStorage;
    protected String placementId;

    public void attach(Activity activity) {
        this.activity = activity;
        SdkCore.init(activity);
        adStorage = SdkComponent.SdkComponentProvider.current().recentAdsStorage();

        SdkComponent.SdkComponentProvider.current().session().onPause();
    }

    public void detach(Activity activity) {
        this.activity = null;

        Intent intent = activity.getIntent();
        // Missing extras count as not watched; extras without the key count as watched, because
        // the default is true.
        boolean isAdWatched = intent.getExtras() != null
                && intent.getExtras().getBoolean("adWatchedExtraKey", true);
        adStorage.remove(placementId);
        SdkCore.notifyAdClosed(placementId, isAdWatched);

        SdkCore.pollCurrencyIfDue();
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void handleBack(Activity activity) {
        FragmentHelper.dismiss(activity);
    }

    public boolean onKey(Activity activity, KeyEvent event) {
        return false;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public AdResponse getAd() {
        return adStorage.getAd(placementId);
    }
}
