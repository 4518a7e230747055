/*
 * Runs after the progress overlay is dismissed when no featured ad is shown; it re-enables grid
 * focus and focuses the adapter's first view if one exists.
 */
package com.valvozo.android.ui;

class DiscoveryCenterDismissListener implements ProgressFragment.DismissListener {

    final DiscoveryCenterHandler center;

    DiscoveryCenterDismissListener(DiscoveryCenterHandler center) {
        this.center = center;
    }

    @Override
    public void onDismiss() {
        center.setFocusEnabled(true);

        if (center.adapter.getFirstView() != null) {
            center.adapter.getFirstView().requestFocus();
        }
    }
}
