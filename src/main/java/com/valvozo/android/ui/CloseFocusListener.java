/*
 * Focus listener for the discovery center's close button: gaining focus scales the view from 1 to
 * 1.2 over 300 ms, and losing focus scales it back to 1.
 */
package com.valvozo.android.ui;

import android.view.View;

import ad.views.AnimationHelper;

class CloseFocusListener implements View.OnFocusChangeListener {

    final DiscoveryCenterHandler center;

    CloseFocusListener(DiscoveryCenterHandler center) {
        this.center = center;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            AnimationHelper.scaleView(view, 1f, 1.2f, 300);
        } else {
            AnimationHelper.scaleView(view, 1.2f, 1f, 300);
        }
    }
}
