/*
 * Callback for a companion ad opened over the video: an error restarts playback, so videoFragment
 * must be set; success does nothing.
 */
package com.valvozo.android.ui;

import com.valvozo.android.AdClickHandler;

class SubscriptionCallback implements AdClickHandler.ClickCallback {

    final SingleAdActivityHandler owner;

    SubscriptionCallback(SingleAdActivityHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
        owner.videoFragment.startPlayback();
    }

}
