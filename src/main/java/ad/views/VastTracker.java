/*
 * Sends the tracking requests of one parsed VAST ad. The constructor reads the event-to-URLs map
 * once, and TrackingSender reads that package-private map when trackEvent runs it on the network
 * thread. Impressions are re-read from the XML and each is posted through the ad manager.
 * getBestMediaFile applies the same ordering as MediaFileSelector.selectBest.
 */
package ad.views;

import android.support.annotation.NonNull;

import com.valvozo.android.SdkComponent.SdkComponentProvider;

import java.util.List;
import java.util.Map;

public class VastTracker {
    Map trackingEvents;
    private VastAd vastAd;

    public VastTracker(VastAd vastAd) {
        this.vastAd = vastAd;
        // Computed once here; every later trackEvent call uses this same map.
        trackingEvents = vastAd.getTrackingEvents();
    }

    public void trackEvent(TrackingEvent event, ResponseListener callback) {
        SdkComponentProvider.current().taskRunner().dispatch(Dispatcher.ThreadType.NETWORK, new TrackingSender(this, event, callback));
    }

    public void fireImpressions() {
        List impressions = vastAd.getImpressions();
        for (Object impressionUrl : impressions) {
            // Each impression URL goes out as a GET through the ad manager, once per call of this
            // method.
            SdkComponentProvider.current().adManager().postTracking((String) impressionUrl, HttpClient.HttpMethod.GET);
        }
    }

    // prefers exactly 1920x1080 pixels, then the larger size, then the higher bitrate
    public VastMediaFile getBestMediaFile() {
        List<VastMediaFile> mediaFiles = vastAd.getMediaFiles();
        if (mediaFiles.isEmpty()) {
            return null;
        }
        VastMediaFile preferred = mediaFiles.get(0);
        for (int i = 1; i < mediaFiles.size(); i++) {
            VastMediaFile candidate = mediaFiles.get(i);
            int candidatePixels = candidate.getHeight() * candidate.getWidth();
            int preferredPixels = preferred.getHeight() * preferred.getWidth();
            // Example: a 1920x1080 file at 1500 keeps its place against a later 3840x2160 file,
            // because an exact 2073600-pixel area beats any other size.
            if (candidatePixels == 2073600 && preferredPixels == 2073600) {
                preferred = pickHigherBitrate(candidate, preferred);
            } else if (candidatePixels == 2073600) {
                preferred = candidate;
            } else if (preferredPixels == 2073600) {
                // preferred stays
            } else if (candidatePixels == preferredPixels) {
                preferred = pickHigherBitrate(candidate, preferred);
            } else if (candidatePixels > preferredPixels) {
                preferred = candidate;
            } else {
                // preferred stays
            }
        }
        return preferred;
    }

    @NonNull
    private VastMediaFile pickHigherBitrate(VastMediaFile candidate, VastMediaFile preferred) {
        // Ties keep the earlier file.
        return candidate.getBitrate() > preferred.getBitrate() ? candidate : preferred;
    }
}
