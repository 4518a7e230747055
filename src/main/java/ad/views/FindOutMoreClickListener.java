/*
 * Handles a tap on the submit button by making it unclickable, so repeat taps do nothing, and then
 * submitting the fragment's form; the error paths make it clickable again.
 */
package ad.views;

import android.view.View;

class FindOutMoreClickListener implements View.OnClickListener {
    final SubscriptionFragment fragment;

    FindOutMoreClickListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.findOutMoreButton.setClickable(false);
        fragment.submitForm();
    }
}
