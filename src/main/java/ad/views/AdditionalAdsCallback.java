package ad.views;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the reply to the grid's request for more ads. On success, once the reply is stored as
 * the current ad, its ads are appended to the grid. Whatever the outcome, the
 * adapter stops waiting and its ItemState is marked done, so the grid is shown with what it has.
 */
class AdditionalAdsCallback extends ResponseListener {

	final AdGridAdapter adapter;

	AdditionalAdsCallback(AdGridAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Runs on the main thread (AdsLoadedTask).
	 */
	@Override
	public void onSuccess(HttpResponse response) {
		int oldSize = adapter.ads.size();
		adapter.ads.addAll(adapter.reloadAds());

		// The appended positions slide in from now on and are reported once they become visible.
		adapter.animIndexLimit = oldSize;
		adapter.animStart = System.currentTimeMillis();
		for (int i = oldSize; i < adapter.ads.size(); i++) {
			adapter.shown.put(i, false);
		}

		adapter.trimOddAd();
		adapter.itemState.pending = false;
		adapter.notifyDataSetChanged();
		adapter.itemState.markDone();
	}

	/**
	 * An error inside a successful reply or a bad status, on the main thread.
	 */
	@Override
	public void onErrorResponse(HttpResponse response) {
		Logger.logError("Additional ads could not be loaded");
		finishOnMainThread();
	}

	@Override
	public void onException(Exception ex) {
		Logger.logError("Additional ads could not be loaded");
		finishOnMainThread();
	}

	private void finishOnMainThread() {
		new Handler(Looper.getMainLooper()).post(new FinishRunnable(this));
	}

	/**
	 * The grid keeps the ads it has.
	 */
	final void finish() {
		adapter.itemState.pending = false;
		adapter.itemState.markDone();
	}

	private static final class FinishRunnable implements Runnable {
		final AdditionalAdsCallback callback;

		FinishRunnable(AdditionalAdsCallback callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			callback.finish();
		}
	}
}
