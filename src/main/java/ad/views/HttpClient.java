/*
 * Sends HTTP requests through HttpURLConnection and downloads bitmaps. request opens a connection
 * with method, connect timeout and Accept header, then sends dataString as headers for GET or as a
 * JSON body otherwise, and reads the body straight away for the debug log. The body is cached in
 * the returned HttpResponse, so callers can read it again without another network read.
 */
package ad.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valvozo.android.ColorTvSdk;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
  public enum HttpMethod {
    GET, POST, PUT, DELETE
  }

  /**
   * Failures opening or writing propagate as IOException, but a failed body read is only logged,
   * and getStatusCode in the log line can still throw.
   */
  public HttpResponse request(String urlString, String dataString, HttpMethod method) throws IOException {
    String methodName = method.name();
    HttpURLConnection urlConnection = openConnection(urlString, method);
    Logger.logDebug("Requesting " + methodName + ": " + urlString);

    HttpResponse httpResponse = new HttpResponse(urlConnection);
    // Headers and body must be set up before getBody, which starts the exchange; request
    // properties cannot be added once connected.
    if (method.equals(HttpMethod.GET)) {
      applyJsonHeaders(dataString, urlConnection);
    } else {
      writeBody(dataString, urlConnection);
    }

    String responseBody = null;
    try {
      responseBody = httpResponse.getBody();
    } catch (IOException exception) {
      if (ColorTvSdk.isDebugMode()) {
        exception.printStackTrace();
      }
    }

    Logger.logDebug("Response " + methodName + ": " + urlString + "\n => \n" + httpResponse.getStatusCode() + " | " + responseBody);
    return httpResponse;
  }

  private void applyJsonHeaders(String dataString, HttpURLConnection urlConnection) {
    if (dataString != null) {
      try {
        // Each top-level key becomes a header, its value turned into text; malformed JSON adds no
        // headers and the request still goes out.
        JSONObject headersJson = new JSONObject(dataString);
        Iterator<String> iterator = headersJson.keys();
        while (iterator.hasNext()) {
          String key = iterator.next();
          urlConnection.setRequestProperty(key, headersJson.get(key).toString());
        }
      } catch (JSONException exception) {
        if (ColorTvSdk.isDebugMode()) {
          exception.printStackTrace();
        }
      }
    }
  }

  private void writeBody(String dataString, HttpURLConnection urlConnection) throws IOException {
    if (dataString != null) {
      urlConnection.setRequestProperty("Content-Type", "application/json");
      // setDoOutput must precede getOutputStream; a null dataString sends no body at all.
      urlConnection.setDoOutput(true);

      byte[] outputInBytes = dataString.getBytes("UTF-8");
      OutputStream outputStream = urlConnection.getOutputStream();
      outputStream.write(outputInBytes);

      outputStream.close();
    }
  }

  public Bitmap downloadBitmap(String url) {
    HttpURLConnection urlConnection = null;
    try {
      URL imageUrl = new URL(url);
      urlConnection = (HttpURLConnection) imageUrl.openConnection();
      urlConnection.connect();
      int responseCode = urlConnection.getResponseCode();
      Bitmap bitmap = null;
      // Any non-2xx status yields null without decoding, as does an IOException; the connection is
      // disconnected in every case.
      if (responseCode >= 200 && responseCode < 300) {
        bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream());
      }
      return bitmap;
    } catch (IOException ex) {
      return null;
    } finally {
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
    }
  }

  public HttpURLConnection openConnection(String urlString, HttpMethod method) throws IOException {
    String methodName = method.name();

    URL url = new URL(urlString);
    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

    urlConnection.setRequestMethod(methodName);
    // Only the connect timeout is set, at 5 * 1000 = 5000 ms; the connection is not opened here.
    urlConnection.setConnectTimeout(5 * 1000);

    final String acceptHeader = String.format(
            "application/vnd.colortv.v%s+json,application/vnd.colortv.v%s+xml,application/json,application/xml",
            16,
            16
    );
    urlConnection.setRequestProperty("Accept", acceptHeader);

    return urlConnection;
  }
}
