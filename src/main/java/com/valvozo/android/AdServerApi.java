/*
 * Builds ad server URLs with Uri.Builder, which encodes the path segments and query values, and
 * sends them through an HttpClient. Most methods return the client's response as it comes, leaving
 * status checks and parsing to the caller. requestAd instead opens the connection itself so it can
 * add a session header and log the reply.
 */
package com.valvozo.android;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

import ad.views.HttpClient;
import ad.views.HttpClient.HttpMethod;
import ad.views.HttpResponse;
import ad.views.Logger;

/** Wrapper helper class for calls to ad server. */
public class AdServerApi {

    /**
     * Taken from the current SdkComponentProvider when the object is built, so a component must
     * exist before AdServerApi is constructed.
     */
    private HttpClient httpClient = SdkComponent.SdkComponentProvider.current().httpClient();

    /** Make a POST call with the install data. */
    public HttpResponse postInstall(String appId,
                                    String deviceId,
                                    String data) throws IOException {

        // The app id becomes a path segment and the device id a query value; appId "abc" and
        // deviceId "d1" give .../app/inst/abc?deviceid=d1.
        Uri.Builder builder = Uri.parse("https://ads.example/app/inst")
                .buildUpon()
                .appendPath(appId)
                .appendQueryParameter("deviceid", deviceId);

        String url = builder.build().toString();

        return httpClient.request(url, data, HttpMethod.POST);
    }

    /** Make a request for an advertisement. */
    public HttpResponse requestAd(String appId,
                                  String placementId,
                                  String deviceId,
                                  String adType,
                                  String sessionId) throws IOException {

        Uri.Builder builder = Uri.parse("https://ads.example/ad/req")
                .buildUpon();

        builder.appendQueryParameter("app", appId)
                .appendQueryParameter("placement", placementId)
                .appendQueryParameter("deviceid", deviceId);

        // The optional type and sessionId parameters are added only when non-empty, so the server
        // sees them as absent rather than blank.
        if (!TextUtils.isEmpty(adType)) {
            builder.appendQueryParameter("type", adType);
        }

        if (!TextUtils.isEmpty(sessionId)) {
            builder.appendQueryParameter("sessionId", sessionId);
        }

        String url = builder.build().toString();
        // Opens the connection instead of calling request(), which lets the session header and the
        // cache setting be applied before the GET is sent.
        HttpURLConnection connection = httpClient.openConnection(url, HttpMethod.GET);

        // When a session exists, its id also travels as the CTV-SessionId header, and caching is
        // turned off for that connection.
        if (!TextUtils.isEmpty(sessionId)) {
            connection.addRequestProperty("CTV-SessionId", sessionId);
            connection.setUseCaches(false);
        }

        Logger.logDebug("Requesting " + HttpMethod.GET.name() + ": " + url);

        HttpResponse response = new HttpResponse(connection);

        // A non-2xx reply has no readable body; the caller still gets the response and its status.
        String body = null;
        try {
            body = response.getBody();
        } catch (IOException exception) {
            if (ColorTvSdk.isDebugMode()) {
                exception.printStackTrace();
            }
        }

        Logger.logDebug("Response " + HttpMethod.GET.name() + ": " + url + "\n => \n" + response.getStatusCode() +" | " + body);

        return response;
    }

    /**
     * Appends deviceid to a URL the server supplied and keeps any query parameters it already has;
     * LoadMoreAdsTask passes the stored advertising id here.
     */
    public HttpResponse fetchUrl(String url, String deviceId) throws IOException {
        Uri.Builder builder = Uri.parse(url).buildUpon();

        builder.appendQueryParameter("deviceid", deviceId);

        // re-build to encode values
        url = builder.build().toString();

        return httpClient.request(url, null, HttpMethod.GET);
    }

    /** Report a conversion for an ad. */
    public HttpResponse reportConversion(String appId,
                                         String deviceId,
                                         String adId) throws IOException {

        // The ad id is the path segment, and the app and device ids are query values; the report
        // is sent as a GET with no body.
        Uri.Builder builder = Uri.parse("https://ads.example/ad/cnv")
                .buildUpon()
                .appendPath(adId)
                .appendQueryParameter("app", appId)
                .appendQueryParameter("deviceid", deviceId);

        String url = builder.build().toString();

        return httpClient.request(url, null, HttpMethod.GET);
    }

    /**
     * The caller picks the HTTP method, and the session JSON is sent as its text form.
     */
    public HttpResponse postSession(String appId,
                                    HttpMethod method,
                                    JSONObject sessionData) throws IOException {

        Uri.Builder builder = Uri.parse("https://ads.example/app/sess")
                .buildUpon()
                .appendPath(appId);

        String url = builder.build().toString();

        return httpClient.request(url, sessionData.toString(), method);
    }

    public HttpResponse reportError(String appId,
                                    JSONObject errorData) throws IOException {

        Uri.Builder builder = Uri.parse("https://ads.example/app/err")
                .buildUpon()
                .appendPath(appId);

        String url = builder.build().toString();

        return httpClient.request(url, errorData.toString(), HttpMethod.POST);
    }

    /**
     * The ad id becomes the path segment, and the info object is posted as JSON text.
     */
    public HttpResponse reportAdInfo(String adId, JSONObject adInfo) throws IOException {

        Uri.Builder builder = Uri.parse("https://ads.example/ad/info")
                .buildUpon()
                .appendPath(adId);

        String url = builder.build().toString();

        return httpClient.request(url, adInfo.toString(), HttpMethod.POST);
    }
}
