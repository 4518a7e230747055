/*
 * Passes grid item clicks from the adapter to the discovery center handler, which opens the ad or
 * shows the subscription form depending on its format.
 */
package com.valvozo.android.ui;

import android.view.View;

import ad.views.AdGridAdapter;
import ad.views.AdResponse;

class DiscoveryCenterAdapterListener implements AdGridAdapter.ItemClickListener {

    final DiscoveryCenterHandler center;

    DiscoveryCenterAdapterListener(DiscoveryCenterHandler center) {
        this.center = center;
    }

    @Override
    public void onItemClick(View view, AdResponse.Ad ad) {
        center.onAdClick(view, ad);
    }
}
