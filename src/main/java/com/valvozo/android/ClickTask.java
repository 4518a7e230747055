/*
 * Carries out one ad click on the thread it is dispatched to, which is NETWORK. It shows the
 * overlay, sends click tracking, opens the click or fallback URL, and then dismisses the overlay.
 */
package com.valvozo.android;

import android.app.Activity;

import ad.views.AdResponse;
import ad.views.FragmentHelper;

class ClickTask implements Runnable {
    final AdClickHandler outer;
    final Activity activity;
    final AdResponse.Ad ad;
    final AdClickHandler.ClickCallback callback;

    ClickTask(AdClickHandler outer, Activity activity, AdResponse.Ad ad, AdClickHandler.ClickCallback callback) {
        this.outer = outer;
        this.activity = activity;
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void run() {
        FragmentHelper.showOverlay(activity);
        // Tracking comes before opening, and a tracking failure is swallowed inside recordClick,
        // so opening still happens.
        outer.recordClick(ad);
        outer.openAdUrl(activity, ad, callback);
        // Runs after openAdUrl returns, even on failure; on failure OpenFailedTask also calls
        // dismiss on MAIN.
        FragmentHelper.dismiss(activity);
    }
}
