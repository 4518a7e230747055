/*
 * Click listener for single-ad fragments: when there are action elements it first finishes the
 * shown ad, then it always opens a companion ad or the form, with no callback.
 */
package com.valvozo.android.ui;

import android.view.View;

class SingleAdCloseListener implements View.OnClickListener {

    final SingleAdActivityHandler owner;

    SingleAdCloseListener(SingleAdActivityHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onClick(View view) {
        if (owner.adSession.hasActionElements()) {
            owner.singleAdFragment.finishAd();
        }

        owner.handleSubscription(null);
    }
}
