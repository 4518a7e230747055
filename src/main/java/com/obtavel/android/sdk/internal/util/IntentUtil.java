package com.obtavel.android.sdk.internal.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

/**
 * Intent helpers for the in-app browser.
 */
public final class IntentUtil {

    private IntentUtil() {
    }

    /**
     * Whether the url names an app rather than a web page: it has a scheme, and the scheme is not
     * http or https (e.g. "market://details?id=x"). Null, empty or scheme-less urls are not deep links.
     */
    public static boolean isDeepLinkUrl(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.isEmpty()) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.US);
        return !scheme.equals("http") && !scheme.equals("https");
    }

    /**
     * Whether some activity can be started with the intent. MATCH_DEFAULT_ONLY, as startActivity
     * only reaches activities that take CATEGORY_DEFAULT.
     */
    public static boolean isIntentPresent(Context context, Intent intent) {
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .isEmpty();
    }
}
