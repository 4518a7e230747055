/*
 * Runs on MAIN after both the click URL and the fallback have failed. It shows a short Toast,
 * dismisses the overlay, then tells the click callback, if one was given, about the error.
 */
package com.valvozo.android;

import android.app.Activity;
import android.widget.Toast;

import ad.views.FragmentHelper;

class OpenFailedTask implements Runnable {
    final AdClickHandler outer;
    final Activity activity;
    final AdClickHandler.ClickCallback callback;

    OpenFailedTask(AdClickHandler outer, Activity activity, AdClickHandler.ClickCallback callback) {
        this.outer = outer;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Shown here rather than in ClickTask because a Toast must be created on a thread with a
        // Looper, which MAIN has.
        Toast.makeText(activity, "App could not be opened", Toast.LENGTH_SHORT).show();
        FragmentHelper.dismiss(activity);

        if (callback != null) {
            callback.onError();
        }
    }
}
