package ad.views;

import android.animation.Animator;
import android.view.View;

/**
 * Ends a card's slide-in: whether the animation finishes or is cancelled (the view recycled or
 * animated anew), the card is put back at its laid-out position.
 */
class ResetTranslationListener implements Animator.AnimatorListener {

	final AdGridAdapter adapter;
	final View view;

	ResetTranslationListener(AdGridAdapter adapter, View view) {
		this.adapter = adapter;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animator animator) {

	}

	@Override
	public void onAnimationEnd(Animator animator) {
		view.setTranslationX(0);
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		view.setTranslationX(0);
	}

	@Override
	public void onAnimationRepeat(Animator animator) {

	}
}
