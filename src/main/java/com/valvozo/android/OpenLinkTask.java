/*
 * Moves subscribeToEngagement onto the NETWORK thread with the arguments captured when it was
 * queued. The URL is the one submitSubscription already passed through Uri.Builder.
 */
package com.valvozo.android;

import android.app.Activity;

import ad.views.ResponseListener;

class OpenLinkTask implements Runnable {
    final AdClickHandler outer;
    final Activity activity;
    final String url;
    final String key;
    final String value;
    final ResponseListener listener;

    OpenLinkTask(AdClickHandler adClickHandler, Activity forActivity, String targetUrl, String activityKey, String activityValue, ResponseListener responseListener) {
        outer = adClickHandler;
        activity = forActivity;
        url = targetUrl;
        key = activityKey;
        value = activityValue;
        listener = responseListener;
    }

    @Override
    public void run() {
        outer.subscribeToEngagement(activity, url, key, value, listener);
    }
}
