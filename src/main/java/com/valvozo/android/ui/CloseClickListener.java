/*
 * Click listener for the discovery center's close button; any click finishes the activity it was
 * built with.
 */
package com.valvozo.android.ui;

import android.app.Activity;
import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final DiscoveryCenterHandler center;
    final Activity activity;

    CloseClickListener(DiscoveryCenterHandler center, Activity activity) {
        this.center = center;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
