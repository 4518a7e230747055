/*
 * Reports any dismissal of the progress fragment to the layout's callback as a failure.
 */
package com.valvozo.android.ui;

class ProgressDismissAdapter implements ProgressFragment.DismissListener {
    final FeaturedAdLayout layout;

    ProgressDismissAdapter(FeaturedAdLayout layout) {
        this.layout = layout;
    }

    @Override public void onDismiss() {
        layout.callback.onFailed();
    }
}
