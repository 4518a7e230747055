package ad.views;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Focus on a grid item records its position as the adapter's focused index and grows its card to
 * 110% over 300 ms; losing focus shrinks the card back. The index is kept on blur, so a rebind of
 * the item can restore focus to it.
 */
class ScaleFocusListener implements View.OnFocusChangeListener {

	final AdGridAdapter adapter;
	final int position;
	final RelativeLayout card;

	ScaleFocusListener(AdGridAdapter adapter, int position, RelativeLayout card) {
		this.adapter = adapter;
		this.position = position;
		this.card = card;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			adapter.focusedIndex = position;
			AnimationHelper.scaleView(card, 1f, 1.1f, 300);
		} else {
			AnimationHelper.scaleView(card, 1.1f, 1f, 300);
		}
	}
}
