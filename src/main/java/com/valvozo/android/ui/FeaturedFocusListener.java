/*
 * Focus listener for the featured layout: on focus it raises the view's z to 8 and scales it from
 * 1 to 1.1 over 500 ms; on focus loss z returns to 5 and the scale returns to 1.
 */
package com.valvozo.android.ui;

import android.view.View;

import ad.views.AnimationHelper;

class FeaturedFocusListener implements View.OnFocusChangeListener {
    final DiscoveryCenterHandler center;

    FeaturedFocusListener(DiscoveryCenterHandler center) {
        this.center = center;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Manages elevation
        view.animate().z(hasFocus ? 8f : 5f).setDuration(500).start();

        // Manages scale
        if (hasFocus) {
            AnimationHelper.scaleView(view, 1f, 1.1f, 500);
        } else {
            AnimationHelper.scaleView(view, 1.1f, 1f, 500);
        }
    }
}
