/*
 * Outline for ShadowRoundedImageView, read when the outline is computed: an oval view gets a fixed
 * 78 by 78 oval at the origin whatever its size, and any other view gets a rounded rectangle over
 * its current size with corner radius 20.
 */
package com.valvozo.android.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

class RoundedOutlineProvider extends ViewOutlineProvider {

    final ShadowRoundedImageView image;

    RoundedOutlineProvider(ShadowRoundedImageView image) {
        super();
        this.image = image;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        if (this.image.oval) {
            outline.setOval(0, 0, 78, 78);
        } else {
            outline.setRoundRect(0, 0, this.image.getWidth(), this.image.getHeight(), 20f);
        }
    }

}
