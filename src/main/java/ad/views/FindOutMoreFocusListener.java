/*
 * Gives the fragment's submit button focus feedback: on gaining focus it lifts to z 4 and scales
 * to 110 percent over 300 ms, and on losing focus it returns to z 0 and normal size.
 */
package ad.views;

import android.view.View;

class FindOutMoreFocusListener implements View.OnFocusChangeListener {
    final SubscriptionFragment fragment;

    FindOutMoreFocusListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            fragment.findOutMoreButton.animate().z(4).setDuration(300).start();
            AnimationHelper.scaleView(fragment.findOutMoreButton, 1f, 1.1f, 300);
        } else {
            fragment.findOutMoreButton.animate().z(0).setDuration(300).start();
            AnimationHelper.scaleView(fragment.findOutMoreButton, 1.1f, 1f, 300);
        }
    }
}
