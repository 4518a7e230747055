/*
 * Waits for the form's closing circular reveal to end, then hides the form and starts the
 * thank-you reveal; start, cancel and repeat events are ignored.
 */
package ad.views;

import android.animation.Animator;
import android.view.View;

class SubscriptionAnimatorListener implements Animator.AnimatorListener {
    final SubscriptionFragment fragment;

    SubscriptionAnimatorListener(SubscriptionFragment fragment) { this.fragment = fragment; }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // INVISIBLE keeps the form's space in the layout while it is hidden.
        fragment.formLayout.setVisibility(View.INVISIBLE);
        fragment.showThankYou();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
