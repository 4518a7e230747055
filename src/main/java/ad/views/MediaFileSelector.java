/*
 * Chooses one media file from a VAST list by scanning it once and keeping the winner of each
 * pairwise comparison; an empty list gives null.
 */
package ad.views;

import android.support.annotation.NonNull;

import java.util.List;

public class MediaFileSelector {

    public static VastMediaFile selectBest(List<VastMediaFile> mediaFiles) {
        if (mediaFiles.isEmpty()) {
            return null;
        }

        VastMediaFile preferred = mediaFiles.get(0);
        for (int i = 1; i < mediaFiles.size(); i++) {
            VastMediaFile candidate = mediaFiles.get(i);
            preferred = pickPreferred(candidate, preferred);
        }

        return preferred;
    }

    // prefers exactly 1920x1080 pixels, then the larger size, then the higher bitrate
    private static VastMediaFile pickPreferred(VastMediaFile candidate, VastMediaFile preferred) {
        int candidatePixels = candidate.getHeight() * candidate.getWidth();
        int preferredPixels = preferred.getHeight() * preferred.getWidth();

        // 2073600 is 1920 × 1080. Example: [1280x720 at 2000, 1920x1080 at 1500, 3840x2160 at
        // 8000] picks the 1920x1080 file, because once the preferred file has that exact area a
        // larger one cannot replace it.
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
        return preferred;
    }

    @NonNull
    private static VastMediaFile pickHigherBitrate(VastMediaFile candidate, VastMediaFile preferred) {
        // Strict comparison, so equal bitrates keep the earlier file.
        return candidate.getBitrate() > preferred.getBitrate() ? candidate : preferred;
    }
}
