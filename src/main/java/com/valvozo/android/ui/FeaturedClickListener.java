/*
 * Click listener for the featured layout that sends its single ad through onAdClick, so a
 * subscription opened from it later returns focus to the featured layout.
 */
package com.valvozo.android.ui;

import android.view.View;

import ad.views.AdResponse;

class FeaturedClickListener implements View.OnClickListener {

    final DiscoveryCenterHandler center;
    final AdResponse.Ad ad;

    FeaturedClickListener(DiscoveryCenterHandler center, AdResponse.Ad ad) {
        this.center = center;
        this.ad = ad;
    }

    @Override
    public void onClick(View view) {
        // The featured layout is used as selected view
        center.onAdClick(center.featuredAdLayout, ad);
    }
}
