/*
 * Runs a single-ad activity. The session built from the stored ad decides whether a video fragment
 * or an interstitial or engagement fragment fills the main container, and a video that finishes is
 * followed by the single-ad fragment. Dismissing the video or clicking the single ad's action
 * opens a companion ad or a subscription form on top of it. onKey routes back keys to close the
 * form, resume or finish the ad, or block back until the session is ready to finish. When
 * fragments already exist they are found again by tag and re-bound instead of replaced.
 */
package com.valvozo.android.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.valvozo.android.AdClickHandler;
import com.valvozo.android.R;

import ad.views.ActionButton;
import ad.views.AdResponse;
import ad.views.AdSession;
import ad.views.BaseAdFragment;
import ad.views.EngagementFragment;
import ad.views.InterstitialFragment;
import ad.views.Logger;
import ad.views.SubscriptionFragment;
import ad.views.VideoAdFragment;

public class SingleAdActivityHandler extends AdActivityHandler {

    /**
     * Created in loadAdOrFinish; other methods dereference it without null checks.
     */
    AdSession adSession;

    VideoAdFragment videoFragment;

    BaseAdFragment singleAdFragment;

    private SubscriptionFragment subscriptionFragment;

    private View.OnClickListener actionClickListener =
            new SingleAdCloseListener(this);

    public static AdActivityHandler newInstance(String placementId) {
        AdActivityHandler handler = new SingleAdActivityHandler();
        handler.setPlacementId(placementId);
        return handler;
    }

    @Override
    public void attach(Activity activity) {
        super.attach(activity);

        // A true result means the activity was already finished, so nothing is shown.
        if (!loadAdOrFinish(activity)) {
            showAd();
        }
    }

    private boolean loadAdOrFinish(Activity activity) {
        adSession = new AdSession();
        AdResponse ad = getAd();

        // At least one ad is required, and the layout is set only on success.
        if (ad != null && ad.getAds().size() >= 1) {
            adSession.load(ad);

            // Prepares the layout for the single ad display.
            activity.setContentView(R.layout.color_tv_activity_single_ad);
            return false;
        }
        Logger.logError("Ad was not available");
        activity.finish();

        return true;
    }

    private void showAd() {
        // A fragment already in the container means the fragment manager kept it, so the handles
        // are re-bound rather than replaced.
        if (!isFragmentShown()) {
            if (adSession.isClickThrough()) {
                showVideoFragment();
            } else {
                showSingleAd();
            }
        } else {
            restoreFragments();
        }
    }

    private boolean isFragmentShown() {
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.layoutFragment);
        return fragment != null;
    }

    private void restoreFragments() {
        // The subscription is found first because restoring the video and the single ad checks it,
        // to hold playback or finishing while the form is up.
        restoreSubscription();
        restoreVideo();
        restoreSingleAd();
    }

    private void restoreSubscription() {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("SubscriptionFragment");
        if (fragment != null) {
            subscriptionFragment = (SubscriptionFragment) fragment;
        }
    }

    private void restoreVideo() {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("VideoFragment");
        if (fragment != null) {
            videoFragment = (VideoAdFragment) fragment;
            configureVideo();

            if (subscriptionFragment != null) {
                videoFragment.setPlaybackPending(true);
            }
        }
    }

    private void restoreSingleAd() {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("SingleAdFragment");
        if (fragment != null) {
            singleAdFragment = (BaseAdFragment) fragment;
            singleAdFragment.setClickListener(actionClickListener);

            if (subscriptionFragment != null) {
                singleAdFragment.setFinishPending(true);
            }
        }
    }

    private void showVideoFragment() {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        videoFragment = VideoAdFragment.newInstance(placementId);
        configureVideo();
        ft.replace(R.id.layoutFragment, videoFragment, "VideoFragment");
        ft.commit();
    }

    private void configureVideo() {
        // The button comes from the current ad and is changed in place by withDefaults.
        ActionButton button = adSession.getCurrentAd().getActionButton();
        button = withDefaults(button);
        videoFragment.setActionButtonConfig(button);
        videoFragment.setCountdown(adSession.getProgressTimer());
        videoFragment.setListener(new SingleAdVideoListener(this));
    }

    private ActionButton withDefaults(ActionButton button) {
        if (button != null) {
            // Each axis gets its default on its own: a button at (0, 300) becomes (1475, 300), and
            // a null button is passed through unchanged.
            if (button.getXPosition() == 0) {
                button.setXPosition(1475);
            }

            if (button.getYPosition() == 0) {
                button.setYPosition(950);
            }
        }
        return button;
    }

    public AdClickHandler.ClickCallback createSubscriptionCallback() {
        return new SubscriptionCallback(this);
    }

    public void handleSubscription(AdClickHandler.ClickCallback callback) {
        // A companion ad takes precedence and is shown by the session with the callback, which may
        // be null; otherwise the built-in form is added.
        if (adSession.hasCompanionAd()) {
            adSession.show(activity, callback);
        } else {
            showSubscriptionFragment();
        }
    }

    private void showSubscriptionFragment() {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        subscriptionFragment = SubscriptionFragment.newInstance(adSession.getCurrentAd());
        // Using add rather than replace keeps the ad fragment under the form, and no back-stack
        // entry is made, so removeSubscription is what takes it out.
        ft.add(R.id.layoutFragment, subscriptionFragment, "SubscriptionFragment");
        ft.commit();
    }

    private boolean isSubscriptionAdded() {
        // The reference is kept after removal, so isAdded is what shows whether the form is still
        // up.
        return subscriptionFragment != null && subscriptionFragment.isAdded();
    }

    final void showSingleAd() {
        // If binding fails, the transaction begun above is never committed; bindSingleAd has
        // already finished the activity.
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        bindSingleAd();
        if (singleAdFragment == null) {
            return;
        }
        ft.replace(R.id.layoutFragment, singleAdFragment, "SingleAdFragment");
        ft.commit();
    }

    private void bindSingleAd() {
        singleAdFragment = createSingleAdFragment();
        if (singleAdFragment != null) {
            singleAdFragment.setCountdown(adSession.getProgressTimer());
            singleAdFragment.setClickListener(actionClickListener);
        } else {
            Logger.logError("Unsupported action type");
            activity.finish();
        }
    }

    private BaseAdFragment createSingleAdFragment() {
        return adSession.isInterstitial() ? InterstitialFragment.newInstance(adSession.getAdResponse()) :
                adSession.isEngagement() ? EngagementFragment.newInstance(adSession.getAdResponse()) : null;
    }

    @Override
    public void handleBack(Activity activity) {
        // Back finishes the activity only once a shown form is complete; in every other case
        // nothing happens and the base dismiss is not called.
        if (isSubscriptionAdded()) {
            if (subscriptionFragment.isFormComplete()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);

        // Runs only after the session reports the ad as shown; an earlier stop leaves both the
        // session and the activity alive.
        if (adSession.isAdShown()) {
            adSession.release();
            activity.finish();
        }
    }

    @Override
    public boolean onKey(Activity activity, KeyEvent event) {
        // Any key, not only back, stops the single ad's countdown while that fragment is attached.
        if (singleAdFragment != null && singleAdFragment.isAdded()) {
            singleAdFragment.stopCountdown();
        }

        // Marks the ad as not watched when back is pressed during the video
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && isVideoAdded()
                && !isSubscriptionAdded()) {

            // detach reads this extra, so the ad is reported as not watched.
            activity.getIntent().putExtra("adWatchedExtraKey", false);
        }

        // Back with a form up is always consumed: an open voice overlay is stopped first, and only
        // a later back closes the form.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isSubscriptionAdded()) {
            // We use a special control for back press when the subscription exists
            if (subscriptionFragment.isVoiceOverlayShown()) {
                subscriptionFragment.stopVoiceRecognition();
            } else {
                handleBackPress();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !adSession.isReadyToFinish()) {
            // Blocks back press whenever the ad is not ready to be finished.
            return true;
        } else {
            // The base returns false, so keys other than back, and back once the session is ready
            // to finish, are not consumed.
            return super.onKey(activity, event);
        }
        return true;
    }

    private void handleBackPress() {
        // The video is checked first, so when both fragments are attached the form closes over the
        // video.
        if (isVideoAdded()) {
            closeSubscriptionOverVideo();
        } else if (isSingleAdAdded()) {
            closeSubscriptionOverSingleAd();
        }
    }

    private boolean isVideoAdded() {
        return videoFragment != null && videoFragment.isAdded();
    }

    public boolean isSingleAdAdded() {
        return singleAdFragment != null && singleAdFragment.isAdded();
    }

    private void closeSubscriptionOverVideo() {
        // A completed form makes the video play through with no action button and finish the
        // activity at its end; in both cases playback restarts and the form is removed.
        if (subscriptionFragment.isFormComplete()) {
            finishWhenVideoEnds();
        }

        videoFragment.hideBlurredScreenshot();
        videoFragment.startPlayback();
        removeSubscription();
    }

    private void removeSubscription() {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.remove(subscriptionFragment);
        ft.commit();
    }

    private void finishWhenVideoEnds() {
        adSession.setForcePlay(true);

        // Video finish listener that will close the activity
        videoFragment.setListener(new VideoFinishListener(this));
        videoFragment.hideActionButton();
    }

    private void closeSubscriptionOverSingleAd() {
        // Removes the subscription and finishes the activity if the form was completed
        removeSubscription();
        singleAdFragment.showAd();

        // An incomplete form returns the user to the single ad, and a complete one ends the
        // activity.
        if (subscriptionFragment.isFormComplete()) {
            activity.finish();
        }
    }
}
