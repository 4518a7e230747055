/*
 * Handles ad impressions, clicks, extra ad pages, engagement sign-ups and VAST fetches by wrapping
 * each piece of work in a task and handing it to the Dispatcher. Network work runs on the NETWORK
 * thread. Results the user sees come back on MAIN through OpenFailedTask, SubscribeResultTask and
 * SubscribeErrorTask. The tasks reach back into this object's package-private fields and methods,
 * so those fields are shared state that is read off the calling thread. A click first records the
 * click tracker, then opens the click URL, and then tries the fallback URL if no app can handle
 * the first one.
 */
package com.valvozo.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ad.views.AdResponse;
import ad.views.Dispatcher;
import ad.views.FragmentHelper;
import ad.views.HttpClient;
import ad.views.HttpClient.HttpMethod;
import ad.views.HttpResponse;
import ad.views.Logger;
import ad.views.ResponseListener;
import com.valvozo.android.storage.PreferenceStore;
import com.valvozo.android.storage.RecentAdsStorage;
import com.valvozo.android.storage.StatsStorage;

/** Ad click handler open url / store fallback url. */
public class AdClickHandler {

    Context context;
    PreferenceStore sessionStore;
    /**
     * Bumped once per sendClick, before the tracker request is made, so a click whose request
     * fails is still counted.
     */
    private StatsStorage counters;
    Dispatcher executor;
    AdServerApi adServer;
    RecentAdsStorage adStore;
    ServerManager serverManager;

    /**
     * Shared by sendClick and postEngagementJson here, and used directly by FetchVastTask and
     * ImpressionTask.
     */
    final HttpClient httpClient;

    public AdClickHandler(Context context,
                          PreferenceStore sessionStore,
                          StatsStorage counters,
                          Dispatcher executor,
                          AdServerApi adServer,
                          RecentAdsStorage adStore,
                          ServerManager serverManager,
                          HttpClient httpClient) {
        this.context = context;
        this.sessionStore = sessionStore;
        this.counters = counters;
        this.executor = executor;
        this.adServer = adServer;
        this.adStore = adStore;
        this.serverManager = serverManager;
        this.httpClient = httpClient;
    }

    /**
     * Sent as POST, so ImpressionTask puts the current session id in the JSON body under
     * "sessionId".
     */
    public void registerImpression(AdResponse.Ad ad) {
        postTracking(ad.getImpressionUrl(), HttpMethod.POST);
    }

    /**
     * Returns at once; the request and any failure stay on the NETWORK thread, where failures are
     * only logged.
     */
    public void postTracking(final String url, final HttpMethod method) {
        executor.dispatch(Dispatcher.ThreadType.NETWORK, new ImpressionTask(this, method, url));
    }

    public void handleClick(Activity activity, AdResponse.Ad ad) {
        handleClickWithCallback(activity, ad, null);
    }

    /**
     * The callback may be null, and handleClick passes null, so a plain click reports neither
     * success nor error.
     */
    public void handleClickWithCallback(final Activity activity,
                                        final AdResponse.Ad ad,
                                        final ClickCallback callback) {
        executor.dispatch(Dispatcher.ThreadType.NETWORK, new ClickTask(this, activity, ad, callback));
    }

    /**
     * Called by ClickTask before openAdUrl; an IOException is swallowed here so the ad URL still
     * opens when tracking fails.
     */
    final void recordClick(AdResponse.Ad ad) {
        try {
            sendClick(ad);
        } catch (IOException e) {
            if (ColorTvSdk.isDebugMode()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The polling URL is cached before the tracker request, so it is kept even if that request
     * throws; the tracker body is the fixed text "{}".
     */
    private void sendClick(AdResponse.Ad ad) throws IOException {
        counters.increment(StatsStorage.StatType.CLICKS_COUNT);
        addPollingUrlIfPresent(ad);
        String url = ad.getClickTrackerUrl();
        httpClient.request(url, "{}", HttpMethod.POST);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so ads without a polling URL add nothing to the
     * cache.
     */
    private void addPollingUrlIfPresent(AdResponse.Ad ad) {
        if (!TextUtils.isEmpty(ad.getPollingUrl())) {
            addPollingUrl(ad);
        }
    }

    private void addPollingUrl(AdResponse.Ad ad) {
        // Goes through the global SdkComponentProvider rather than an injected field, so a
        // component must be current when this runs.
        SdkComponent.SdkComponentProvider.current().cacheStore().addEntry(ad.getPollingUrl());
    }

    /**
     * Runs on whatever thread ClickTask runs on, so onSuccess is called off MAIN. Only
     * ActivityNotFoundException from startActivity leads to the store fallback; other exceptions
     * propagate to the task.
     */
    void openAdUrl(Activity activity, AdResponse.Ad ad, ClickCallback callback) {
        try {
            launchView(ad.getClickUrl(), activity);

            if (callback != null) {
                callback.onSuccess();
            }
        } catch (ActivityNotFoundException e) {
            Logger.logDebug("Application which could handle " +
                    ad.getClickUrl() + " url is not installed" + "Redirecting to app store");

            openStoreFallback(activity, ad, callback);
        }
    }

    /**
     * startActivity throws ActivityNotFoundException when no installed activity handles the
     * ACTION_VIEW intent for this URI.
     */
    private void launchView(String url, Activity activity) {
        Uri uri = Uri.parse(url);
        Intent openIntent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(openIntent);
    }

    private void openStoreFallback(Activity activity,
                                   AdResponse.Ad ad,
                                   ClickCallback callback) {

        // Declared outside the try so the catch block can put the attempted URL in its log
        // message.
        String url = "";

        try {

            url = ad.getClickFallbackUrl();

            // A missing or empty fallback URL counts as a failure at once, without trying to
            // launch anything.
            if (!TextUtils.isEmpty(url)) {
                launchView(url, activity);

                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                notifyOpenFailed(activity, callback);
            }
        } catch (ActivityNotFoundException e) {
            Logger.logDebug("Application which could handle " +
                    url + " url is not installed");

            notifyOpenFailed(activity, callback);
        }
    }

    /**
     * Posted to MAIN because OpenFailedTask shows a Toast and dismisses the overlay;
     * callback.onError runs there too.
     */
    private void notifyOpenFailed(final Activity activity, final ClickCallback callback) {
        executor.dispatch(Dispatcher.ThreadType.MAIN, new OpenFailedTask(this, activity, callback));
    }

    /**
     * Caches the polling URL on the caller's thread, without sending any click tracking.
     */
    public void registerPollingUrl(AdResponse.Ad ad) {
        addPollingUrlIfPresent(ad);
    }

    /**
     * The listener hears the outcome on MAIN, through AdsLoadedTask, AdsErrorTask or
     * AdsExceptionTask.
     */
    public void loadMoreAds(final String moreAdsUrl, final ResponseListener listener) {
        executor.dispatch(Dispatcher.ThreadType.NETWORK, new LoadMoreAdsTask(this, moreAdsUrl, listener));
    }

    /**
     * Shows the overlay on the caller's thread before any work is queued; SubscribeResultTask or
     * SubscribeErrorTask dismisses it later. Two independent requests carry the same body, for
     * example {"email": value} when emailChoice is true, and only the request to the click URL
     * reports back to the listener.
     */
    public void subscribeEngagement(Activity activity,
                                    AdResponse.Ad ad,
                                    boolean emailChoice,
                                    String value,
                                    ResponseListener listener) {

        FragmentHelper.showOverlay(activity);

        String key = emailChoice ? "email" : "phone";

        postSubscription(ad.getClickTrackerUrl(), key, value);

        submitSubscription(activity, ad.getClickUrl(), value, listener, key);
    }

    /**
     * Sent to the click tracker without waiting; its response is ignored and its failures are only
     * printed in debug mode.
     */
    private void postSubscription(final String url,
                                  final String key,
                                  final String value) {

        executor.dispatch(Dispatcher.ThreadType.NETWORK, new SubscribeTask(this, url, key, value));
    }

    private void submitSubscription(final Activity activity,
                                    final String clickUrl,
                                    final String value,
                                    final ResponseListener listener,
                                    final String key) {

        String url = normalizeUrl(clickUrl);

        executor.dispatch(Dispatcher.ThreadType.NETWORK, new OpenLinkTask(this, activity, url, key, value, listener));
    }

    /**
     * Passes the URL through Uri.parse and Uri.Builder, so the HTTP client gets the builder's
     * string form of the URL.
     */
    private String normalizeUrl(String url) {
        return Uri.parse(url).buildUpon().build().toString();
    }

    /**
     * Runs on NETWORK from OpenLinkTask. Every completed response, successful or not, goes to
     * MAIN. The two catch branches differ only in their log text, and both pass the exception to
     * notifySubscribeError.
     */
    void subscribeToEngagement(Activity activity,
                               String url,
                               String key,
                               String value,
                               ResponseListener listener) {
        try {
            HttpResponse response = postEngagementJson(url, key, value);

            notifySubscribeResult(activity, response, listener);

        } catch (JSONException jsonException) {
            Logger.logWarning("Error while subscribing to engagement, could not parse JSON");
            notifySubscribeError(activity, listener, jsonException);

        } catch (IOException ioException) {
            Logger.logWarning("Error while subscribing to engagement, error connecting to server");
            notifySubscribeError(activity, listener, ioException);
        }
    }

    /**
     * Builds a JSON object with one field and posts it. It is shared by SubscribeTask and
     * subscribeToEngagement, and both JSON and IO failures pass up to the caller.
     */
    HttpResponse postEngagementJson(String url,
                                    String key,
                                    String value) throws IOException, JSONException {

        JSONObject data = new JSONObject();
        data.put(key, value);

        return httpClient.request(url, data.toString(), HttpMethod.POST);
    }

    /**
     * Posted regardless of status; SubscribeResultTask decides between the success and error
     * callbacks.
     */
    private void notifySubscribeResult(final Activity activity,
                                       final HttpResponse response,
                                       final ResponseListener listener) {

        executor.dispatch(Dispatcher.ThreadType.MAIN, new SubscribeResultTask(this, listener, response, activity));
    }

    /**
     * Package-private because SubscribeResultTask calls it again when reading the response throws
     * an IOException.
     */
    void notifySubscribeError(final Activity activity,
                              final ResponseListener listener,
                              final Exception error) {

        executor.dispatch(Dispatcher.ThreadType.MAIN, new SubscribeErrorTask(this, activity, listener, error));
    }

    /**
     * Unlike loadMoreAds, FetchVastTask calls the listener directly on the NETWORK thread, not on
     * MAIN.
     */
    public void fetchVastAd(final String url, final ResponseListener listener) {
        executor.dispatch(Dispatcher.ThreadType.NETWORK, new FetchVastTask(this, url, listener));
    }

    /**
     * onSuccess runs on the thread that opened the URL, while onError runs on MAIN through
     * OpenFailedTask.
     */
    public interface ClickCallback {
        void onSuccess();

        void onError();
    }
}
