package ad.views;

import com.valvozo.android.SdkComponent.SdkComponentProvider;

class TrackingCallback extends ResponseListener {
    final VideoAdPresenter presenter;
    final TrackingEvent event;

    TrackingCallback(VideoAdPresenter presenter, TrackingEvent event) {
        this.presenter = presenter;
        this.event = event;
    }

    @Override
    public void onResponse(HttpResponse response) {
        super.onResponse(response);
        // Runs once per answered complete URL, so registerPollingUrl runs once per such response.
        if (event.equals(TrackingEvent.complete)) {
            SdkComponentProvider.current().adManager().registerPollingUrl(presenter.ad);
        }
    }
}
