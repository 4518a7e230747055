/*
 * Forwards every scroll-state change of the grid to the adapter, which then registers impressions
 * for newly visible ads.
 */
package ad.views;

import com.valvozo.android.ui.FixedFocusGridLayoutManager;

class GridScrollListener implements FixedFocusGridLayoutManager.ScrollStateListener {

	final AdGridAdapter adapter;

	GridScrollListener(AdGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onStateChanged(int newState) {
		adapter.markVisibleAds();
	}
}
