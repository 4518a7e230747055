/*
 * Gives the voice button the same focus feedback as the submit button: it lifts to z 4 and scales
 * to 110 percent over 300 ms on focus, then returns to z 0 and full size when focus leaves.
 */
package ad.views;

import android.view.View;

class VoiceButtonFocusListener implements View.OnFocusChangeListener {
    final SubscriptionFragment fragment;

    VoiceButtonFocusListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            fragment.voiceButton.animate().z(4).setDuration(300).start();
            AnimationHelper.scaleView(fragment.voiceButton, 1f, 1.1f, 300);
        } else {
            fragment.voiceButton.animate().z(0).setDuration(300).start();
            AnimationHelper.scaleView(fragment.voiceButton, 1.1f, 1f, 300);
        }
    }
}
