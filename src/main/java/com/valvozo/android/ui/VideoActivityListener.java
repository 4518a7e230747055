/*
 * Video listener for VideoActivityHandler: the activity given at construction finishes when the
 * video ends, and a dismissal is ignored.
 */
package com.valvozo.android.ui;

import android.app.Activity;

import ad.views.VideoAdFragment;

class VideoActivityListener implements VideoAdFragment.VideoPlaybackListener {

    final VideoActivityHandler owner;
    final Activity activity;

    VideoActivityListener(VideoActivityHandler owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onVideoFinished() {
        activity.finish();
    }

    @Override
    public void onVideoDismissed() {

    }

}
