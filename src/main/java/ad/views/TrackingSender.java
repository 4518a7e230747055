/*
 * Sends each URL stored for one tracking event, in order, as GET requests on the thread that runs
 * it, passing each response to the callback. A failed request is logged and the remaining URLs are
 * still tried; an event with no URLs only logs a warning.
 */
package ad.views;

import com.valvozo.android.ColorTvSdk;
import com.valvozo.android.SdkComponent.SdkComponentProvider;

import java.io.IOException;
import java.util.List;

class TrackingSender implements Runnable {

    final VastTracker owner;
    final TrackingEvent event;
    final ResponseListener callback;


    TrackingSender(VastTracker owner, TrackingEvent event, ResponseListener callback) {
        this.owner = owner;
        this.event = event;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Reads the map built once in the VastTracker constructor; an event absent from the VAST
        // XML has no key here.
        List<String> eventTrackings = (List<String>) owner.trackingEvents.get(event);
        if (eventTrackings != null) {
            for (String url : eventTrackings) {
                 sendUrl(url);
            }
        } else {
            Logger.logWarning("No url for tracking event: " + event.name());
        }
    }

    private void sendUrl(String url) {
        try {
            HttpResponse httpResponse = SdkComponentProvider.current().httpClient().request(url, null, HttpClient.HttpMethod.GET);
            callback.onResponse(httpResponse);
        } catch (IOException e) {
            Logger.logError("Error while sending tracking event: " + event.name());
            if (ColorTvSdk.isDebugMode()) {
                e.printStackTrace();
            }
        }
    }
}
