/*
 * Finishes a featured ad once its width animation ends. App-store and contact-action formats get
 * their app components filled in, then the layout becomes focusable and its callback reports the
 * ad as loaded.
 */
package com.valvozo.android.ui;

import android.view.animation.Animation;

class AnimationEndHandler implements Animation.AnimationListener  {
    final FeaturedAdTransition owner;

    AnimationEndHandler(FeaturedAdTransition owner) {
        this.owner = owner;
    }

    @Override public void onAnimationStart(Animation animation) {}
    @Override public void onAnimationEnd(Animation animation) {
        if (owner.layout.isAppStore(owner.adModel.getAdFormat())
                || owner.layout.isContactAction(owner.adModel.getAdFormat()))
            owner.layout.setAppFeaturedAdComponents(owner.adModel);
        owner.layout.setFocusable(true);
        owner.layout.callback.onLoaded();
    }
    @Override public void onAnimationRepeat(Animation animation) {}
}
