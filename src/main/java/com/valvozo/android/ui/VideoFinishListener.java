/*
 * Listener swapped in by finishWhenVideoEnds after a completed form, so the activity finishes when
 * the video ends; a dismissal is ignored.
 */
package com.valvozo.android.ui;

import ad.views.VideoAdFragment;

class VideoFinishListener implements VideoAdFragment.VideoPlaybackListener {

    final SingleAdActivityHandler owner;

    VideoFinishListener(SingleAdActivityHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoFinished() {
        owner.activity.finish();
    }

    @Override
    public void onVideoDismissed() {

    }
}
