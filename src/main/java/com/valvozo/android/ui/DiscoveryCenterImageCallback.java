/*
 * Image callback for the featured ad: a successful load gives focus to the featured layout through
 * requestFocusOnGrid, and a failure re-enables grid focus and focuses the first grid view if one
 * is present.
 */
package com.valvozo.android.ui;

import ad.views.ImageLoader;

class DiscoveryCenterImageCallback extends ImageLoader.Callback {

    final DiscoveryCenterHandler center;

    DiscoveryCenterImageCallback(DiscoveryCenterHandler center) {
        super();
        this.center = center;
    }

    @Override
    public void onLoaded() {
        center.requestFocusOnGrid();
    }

    @Override
    public void onFailed() {
        center.setFocusEnabled(true);

        if (center.adapter.getFirstView() != null) {
            center.adapter.getFirstView().requestFocus();
        }
    }
}
