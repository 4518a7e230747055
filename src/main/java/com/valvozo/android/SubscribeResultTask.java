/*
 * Runs on MAIN with the response from the engagement POST. It reports that response to the
 * listener, picks the success or error callback from the status, and then dismisses the overlay.
 */
package com.valvozo.android;

import android.app.Activity;

import java.io.IOException;

import ad.views.FragmentHelper;
import ad.views.HttpResponse;
import ad.views.Logger;
import ad.views.ResponseListener;

class SubscribeResultTask implements Runnable {
    final AdClickHandler outer;
    final ResponseListener listener;
    final HttpResponse response;
    final Activity activity;

    SubscribeResultTask(AdClickHandler adClickHandler, ResponseListener responseListener, HttpResponse httpResponse, Activity activity) {
        outer = adClickHandler;
        listener = responseListener;
        response = httpResponse;
        this.activity = activity;
    }

    @Override
    public void run() {
        // onResponse always runs first. Then onSuccess follows on success, or onErrorResponse
        // otherwise.
        listener.onResponse(response);

        // If isSuccess throws, the overlay is not dismissed here. SubscribeErrorTask is queued
        // instead, and it dismisses the overlay and calls onException, so the listener sees
        // onResponse followed by onException.
        try {
            if (response.isSuccess()) {
                listener.onSuccess(response);
            } else {
                listener.onErrorResponse(response);
            }

            // Reached only when no IOException occurred, after the success or error callback has
            // run.
            FragmentHelper.dismiss(activity);
        } catch (IOException e) {
            outer.notifySubscribeError(activity, listener, e);
            Logger.logWarning("Error while subscribing to engagement, error connecting to server");
        }
    }
}
