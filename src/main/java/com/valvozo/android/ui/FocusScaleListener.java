/*
 * Focus listener that animates a view over 300 ms to a scale of 1.05 with translationZ 2 when
 * focused, and to a scale of 0.95 with translationZ 0 when not.
 */
package com.valvozo.android.ui;

import android.view.View;

class FocusScaleListener implements View.OnFocusChangeListener {

    final ActionButtonView actionButton;

    FocusScaleListener(ActionButtonView button) {
        this.actionButton = button;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        float scale = hasFocus ? 1.05f : 0.95f;
        int elevation = hasFocus ? 2 : 0;
        view.animate().scaleX(scale).scaleY(scale).translationZ(elevation).setDuration(300).start();
    }
}
