/*
 * Closes the hosting activity when the thank-you button is pressed, ending the subscription
 * screen.
 */
package ad.views;

import android.view.View;

class ThankYouClickListener implements View.OnClickListener {
    final SubscriptionFragment fragment;

    ThankYouClickListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.activity.finish();
    }
}
