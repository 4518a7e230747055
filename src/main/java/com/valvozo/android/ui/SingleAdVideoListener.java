/*
 * Playback listener for the single-ad handler's video. A finished video marks the session closed
 * and moves on to the single-ad fragment unless the activity is already finishing. A dismissed
 * video pauses, shows a blurred screenshot when there are action elements, and opens a companion
 * ad or the form with a callback that resumes playback on error.
 */
package com.valvozo.android.ui;

import ad.views.VideoAdFragment;

class SingleAdVideoListener implements VideoAdFragment.VideoPlaybackListener {


    final SingleAdActivityHandler owner;

    SingleAdVideoListener(SingleAdActivityHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoFinished() {
        owner.adSession.markClosed();

        // Only continues if the activity is not already finishing
        if (!owner.activity.isFinishing()) {
            owner.showSingleAd();
        }
    }

    @Override
    public void onVideoDismissed() {
        owner.videoFragment.pausePlayback();

        if (owner.adSession.hasActionElements()) {
            owner.videoFragment.showBlurredScreenshot();
        }

        owner.handleSubscription(owner.createSubscriptionCallback());
    }
}
