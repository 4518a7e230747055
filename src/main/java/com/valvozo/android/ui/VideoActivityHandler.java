/*
 * Shows a video ad with an optional skip countdown and holds back the back key while the video is
 * visible. attach requires a non-empty ad list with a non-null first entry, and otherwise finishes
 * the activity; a finished video ends the activity through VideoActivityListener.
 */
package com.valvozo.android.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.KeyEvent;

import com.valvozo.android.R;

import ad.views.AdResponse;
import ad.views.Countdown;
import ad.views.Logger;
import ad.views.VideoAdFragment;

public class VideoActivityHandler extends AdActivityHandler {

    private Countdown videoCountdown;

    public static AdActivityHandler newInstance(String placementId) {
        VideoActivityHandler handler = new VideoActivityHandler();
        handler.setPlacementId(placementId);
        return handler;
    }

    @Override
    public void attach(Activity activity) {
        super.attach(activity);

        AdResponse ad = getAd();
        if (ad != null && !ad.getAds().isEmpty() && ad.getAds().get(0) != null) {

            // No countdown is made when the seconds to skip are zero or less, so videoCountdown
            // stays null.
            if (ad.getSecondsToSkip() > 0) {
                videoCountdown = new Countdown();
                videoCountdown.prepare(ad.getSecondsToSkip());
            }

            activity.setContentView(R.layout.color_tv_activity_video);
            VideoAdFragment fragment = VideoAdFragment.newInstance(placementId);
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.replace(R.id.layoutFragment, fragment);
            ft.commit();

            fragment.setCountdown(videoCountdown);
            fragment.setListener(new VideoActivityListener(this, activity));
        } else {
            Logger.logError("Video ad was not available");
            activity.finish();
        }
    }

    @Override
    public boolean onKey(Activity activity, KeyEvent event) {
        boolean isBackKey = (event.getKeyCode() == KeyEvent.KEYCODE_BACK);
        // With no countdown the video always counts as visible. Example: secondsToSkip 0 means
        // every back press is consumed and marks the ad as not watched; with a countdown, back
        // passes through once the countdown is idle.
        boolean isVideoVisible = videoCountdown == null || !videoCountdown.isIdle();

        if (isBackKey && isVideoVisible) {
            // Marks the ad as not watched
            activity.getIntent().putExtra("adWatchedExtraKey", false);
        }

        return (isBackKey && isVideoVisible) || super.onKey(activity, event);
    }
}
