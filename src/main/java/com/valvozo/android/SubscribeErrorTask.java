/*
 * Runs on MAIN when an engagement sign-up fails. It dismisses the overlay that subscribeEngagement
 * showed, then passes the exception to the listener.
 */
package com.valvozo.android;

import android.app.Activity;

import ad.views.FragmentHelper;
import ad.views.ResponseListener;

class SubscribeErrorTask implements Runnable {
    final AdClickHandler outer;
    final Activity activity;
    final ResponseListener listener;
    final Exception exception;

    SubscribeErrorTask(AdClickHandler adClickHandler, Activity activity, ResponseListener responseListener, Exception exception) {
        outer = adClickHandler;
        this.activity = activity;
        listener = responseListener;
        this.exception = exception;
    }

    @Override
    public void run() {
        FragmentHelper.dismiss(activity);
        // Reached for JSON and IO failures while posting, and for an IOException raised by
        // SubscribeResultTask while it checks the response.
        listener.onException(exception);
        // The stack trace prints only in debug mode, after the listener has already been told.
        if (ColorTvSdk.isDebugMode()) {
            exception.printStackTrace();
        }
    }
}
