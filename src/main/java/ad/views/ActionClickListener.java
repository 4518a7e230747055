package ad.views;

import android.view.View;

/**
 * Click on a grid card: hands the clicked view and its ad to the adapter's item click listener.
 */
class ActionClickListener implements View.OnClickListener {

	final AdGridAdapter adapter;
	final AdResponse.Ad ad;

	ActionClickListener(AdGridAdapter adapter, AdResponse.Ad ad) {
		this.adapter = adapter;
		this.ad = ad;
	}

	@Override
	public void onClick(View view) {
		if (adapter.clickListener != null) {
			adapter.clickListener.onItemClick(view, ad);
		}
	}
}
