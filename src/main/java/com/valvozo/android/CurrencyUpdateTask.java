/*
 * Polls each URL stored as a key in the currency cache with a GET request. When a 200 response's
 * JSON holds true under SdkCore.statusKey, the entry is removed and a CurrencyReward built from
 * that JSON is handed to the main thread, where each registered OnCurrencyEarnedListener is told.
 * A read or parse failure for one URL is printed in debug mode and the loop moves on. URLs that
 * answer with a non-200 status or a false status stay cached for a later run.
 */
package com.valvozo.android;

import com.valvozo.android.storage.CurrencyCache;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import ad.views.CurrencyReward;
import ad.views.Dispatcher;
import ad.views.HttpClient;
import ad.views.HttpResponse;

final class CurrencyUpdateTask implements Runnable {

    @Override
    public void run() {
        // current() returns null until SdkComponentProvider.getOrCreate has run, so this task
        // needs the component to be built first.
        CurrencyCache currencyCache = SdkComponent.SdkComponentProvider.current().cacheStore();
        Set<String> entries = (Set<String>) currencyCache.getKeys();

        for (String url : entries) {
            try {
                HttpResponse response = SdkComponent.SdkComponentProvider.current().httpClient()
                        .request(url, null, HttpClient.HttpMethod.GET);

                // Any status other than HTTP_OK, including other 2xx codes, leaves the entry
                // untouched.
                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    refreshEntry(currencyCache, url, response);
                }

            } catch (JSONException | IOException e) {
                if (ColorTvSdk.isDebugMode())
                    e.printStackTrace();
            }
        }
    }

    private void refreshEntry(CurrencyCache cache, String url, HttpResponse response)
            throws IOException, JSONException {
        JSONObject result = response.getJson();
        if (result.getBoolean(SdkCore.statusKey)) {
            CurrencyReward event = new CurrencyReward(result);
            cache.removeEntry(url);
            dispatchCurrencyEvent(event);
        }
    }

    private void dispatchCurrencyEvent(final CurrencyReward event) {
        // Listeners are called on the MAIN thread through CurrencyNotifyTask, which calls back
        // into notifyCurrencyEarned on this task.
        SdkCore.instance.taskRunner.dispatch(Dispatcher.ThreadType.MAIN, new CurrencyNotifyTask(this, event));
    }

    void notifyCurrencyEarned(String placement, String currencyType, int amount) {
        for (OnCurrencyEarnedListener listener : ColorTvSdk.getOnCurrencyEarnedListeners()) {
            // The listener takes amount before currencyType, the reverse of this method's parameters.
            listener.onCurrencyEarned(placement, amount, currencyType);
        }
    }
}
