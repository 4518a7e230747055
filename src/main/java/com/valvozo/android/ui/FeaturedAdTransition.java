/*
 * Reacts to the ad image load. On success it dismisses the activity's progress, fills in content
 * components for the content format, and animates layoutRef's width to the design width 400 scaled
 * by SdkUtils. AnimationEndHandler then completes the setup.
 */
package com.valvozo.android.ui;

import android.app.Activity;

import ad.views.AdResponse;
import ad.views.AnimationHelper;
import ad.views.FragmentHelper;
import ad.views.ImageLoader;
import ad.views.SdkUtils;

class FeaturedAdTransition extends ImageLoader.Callback {
    final AdResponse.Ad adModel;
    final FeaturedAdLayout layoutRef, layout;

    FeaturedAdTransition(FeaturedAdLayout layout, AdResponse.Ad adModel, FeaturedAdLayout layoutRef) {
        this.layout = layout;
        this.adModel = adModel;
        this.layoutRef = layoutRef;
    }

    @Override public void onLoaded() {
        // The cast requires the layout's context to be an Activity.
        FragmentHelper.dismiss((Activity) layout.getContext());
        if (layout.isContent(adModel.getAdFormat()))
            layout.setContentFeaturedAdComponents(adModel);
        AnimationHelper.animateWidth(layoutRef, SdkUtils.scaleToDesign(400), 800, new AnimationEndHandler(this));
    }
    /**
     * On image load failure the progress is dismissed at once, with no width animation.
     */
    @Override public void onFailed() {
        layout.dismissProgress();
    }
}
