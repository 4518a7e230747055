package com.valvozo.android.ui;

class FocusRunnable implements Runnable {

    final DiscoveryCenterHandler center;

    FocusRunnable(DiscoveryCenterHandler center) {
        this.center = center;
    }

    @Override
    public void run() {
        // Turns back on the focus that disableFocus turned off, then focuses the view that opened the
        // form.
        center.setFocusEnabled(true);
        center.featuredAdLayout.setFocusable(true);
        center.selectedView.requestFocus();
        center.closeButton.setFocusable(true);
    }
}
