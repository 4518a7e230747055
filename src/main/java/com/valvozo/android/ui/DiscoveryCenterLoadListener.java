/*
 * Called when the adapter's state is marked done; after the base bookkeeping it sets the adapter
 * on the grid again and runs populateAds.
 */
package com.valvozo.android.ui;

import ad.views.AdGridAdapter;

class DiscoveryCenterLoadListener extends AdGridAdapter.ItemState {

    final DiscoveryCenterHandler center;

    DiscoveryCenterLoadListener(DiscoveryCenterHandler center) {
        super();
        this.center = center;
    }

    @Override
    public void markDone() {
        super.markDone();
        center.recyclerView.setAdapter(center.adapter);
        center.populateAds();
    }
}
