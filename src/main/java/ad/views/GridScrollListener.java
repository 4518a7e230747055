package ad.views;

import com.valvozo.android.ui.FixedFocusGridLayoutManager;

class GridScrollListener implements FixedFocusGridLayoutManager.a {

	final AdGridAdapter adapter;

	GridScrollListener(AdGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void a(int newState) {
		// Re-checks fully visible items on each call, so ads scrolled into view get reported.
		adapter.markVisibleAds();
	}
}
