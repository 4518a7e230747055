/*
 * Sends one tracking request to a given URL with the current session id in a JSON body. The key
 * depends on the HTTP method. The outcome is discarded, and failures are only logged.
 */
package com.valvozo.android;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ad.views.HttpClient;
import ad.views.Logger;
import com.valvozo.android.storage.PreferenceStore;

class ImpressionTask implements Runnable {
    final AdClickHandler outer;
    final HttpClient.HttpMethod method;
    final String url;

    ImpressionTask(final AdClickHandler handler, final HttpClient.HttpMethod httpMethod, final String postUrl) {
        outer = handler;
        method = httpMethod;
        url = postUrl;
    }

    @Override
    public void run() {
        try {
            // The session id is read when the task runs, not when it was queued, so it reflects
            // the session current on the NETWORK thread.
            String sessionId = outer.sessionStore.getString(PreferenceStore.KeyType.SESSION_ID);

            JSONObject data = new JSONObject();

            // GET uses the key "CTV-SessionId" and any other method uses "sessionId";
            // registerImpression sends POST, so its body is {"sessionId": id}.
            if (method.equals(HttpClient.HttpMethod.GET)) {
                data.put("CTV-SessionId", sessionId);
            } else {
                data.put("sessionId", sessionId);
            }

            // isSuccess is evaluated but its result is dropped; an IOException thrown there is
            // caught below with the others.
            outer.httpClient.request(url, data.toString(), method).isSuccess();
        } catch (JSONException | IOException e) {
            Logger.logWarning("Error while registering ad impression");
            if (ColorTvSdk.isDebugMode()) {
                e.printStackTrace();
            }
        }
    }
}
