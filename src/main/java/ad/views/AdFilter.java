/*
 * Prunes an ad response in place before it is shown. removeInstalledAppAds drops app-store ads
 * whose bundle id matches an installed package, posting status 4 for each ad it drops.
 * hasEligibleAds picks a filter by ad type, removes ads that lack the data that type needs, and
 * reports whether any remain. Every loop removes through response.removeAd and then steps its
 * index back, which keeps the walk correct only if that call shrinks the same list that getAds
 * returned.
 */
package ad.views;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.valvozo.android.ServerManager;
import com.valvozo.android.ui.ActionType;

import java.util.List;

import org.json.JSONException;

public class AdFilter {
    public static void removeInstalledAppAds(Context context, ServerManager serverManager, AdResponse response) throws JSONException {
        final List<AdResponse.Ad> ads = response.getAds();
        if (ads == null || ads.size() == 0) return;

        // Fetched once, outside the loop; flags 0 asks for no extra detail, and only package names
        // are read.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < ads.size(); i++) {
            AdResponse.Ad ad = ads.get(i);
            if (ActionType.APPSTORE == ad.getAdFormat()) {
                boolean removed = false;
                for (int j = 0; j < packageInfos.size() && !removed; j++) {
                    PackageInfo packageInfo = packageInfos.get(j);
                    if (packageInfo.packageName.equals(ad.getBundleId())) {
                        // The status is posted before the ad is taken out of the response.
                        serverManager.postAdStatus(ad, 4);
                        response.removeAd(ad);
                        // Stepping back makes the ad that shifts into slot i the next one checked;
                        // removed also ends the scan of packages for this ad.
                        i--;
                        removed = true;
                    }
                }
            }
        }
    }

    /**
     * Ad types other than the three listed keep result true, so their ads pass unfiltered, even
     * when the list is empty.
     */
    public static boolean hasEligibleAds(AdResponse response) throws JSONException {
        boolean result = true;
        switch (response.getAdType()) {
            case DISCOVERY_CENTER:
                result = filterDiscoveryAds(response);
                break;
            case ENGAGEMENT:
                result = filterEngagementAds(response);
                break;
            case INTERSTITIAL:
                result = filterInterstitialAds(response);
                break;
            default:
                break;
        }
        return result;
    }

    private static boolean filterDiscoveryAds(AdResponse response) throws JSONException {
        // Ads with no format go first, then ads with no usable click URL; discovery is the only
        // type that gets both checks.
        removeAdsWithoutType(response);
        removeAdsWithoutClickUrls(response);

        return response.getAds().size() != 0;
    }

    private static void removeAdsWithoutType(AdResponse response) throws JSONException {
        final List<AdResponse.Ad> ads = response.getAds();

        for (int i = 0; i < ads.size(); i++) {
            AdResponse.Ad ad = ads.get(i);
            if (ad.getAdFormat() == null) {
                response.removeAd(ad);
                i--;
            }
        }
    }

    private static void removeAdsWithoutClickUrls(AdResponse response) throws JSONException {
        final List<AdResponse.Ad> ads = response.getAds();

        for (int i = 0; i < ads.size(); i++) {
            AdResponse.Ad ad = ads.get(i);
            // TextUtils.isEmpty treats null and "" alike, so an ad survives if any one of the
            // three URLs has text.
            if (TextUtils.isEmpty(ad.getClickUrl()) && TextUtils.isEmpty(ad.getClickTrackerUrl()) &&
                    TextUtils.isEmpty(ad.getClickFallbackUrl())) {
                response.removeAd(ad);
                i--;
            }
        }
    }

    private static boolean filterEngagementAds(AdResponse response) throws JSONException {
        removeAdsWithoutClickUrls(response);

        return response.getAds().size() > 0;
    }

    private static boolean filterInterstitialAds(AdResponse response) throws JSONException {
        removeAdsWithoutClickUrls(response);

        return response.getAds().size() > 0;
    }
}
