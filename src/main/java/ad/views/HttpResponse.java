/*
 * Wraps a connection and reads its status code and body lazily, caching each so the network is
 * touched once per value.
 */
package ad.views;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
  private HttpURLConnection connection;
  private Integer statusCode;
  private String body;

  public HttpResponse(HttpURLConnection connection) {
    this.connection = connection;
  }

  public int getStatusCode() throws IOException {
    if (statusCode == null) {
      statusCode = connection.getResponseCode();
    }
    return statusCode;
  }

  public String getBody() throws IOException {
    if (body == null) {
      // Every line, including the last, gets a trailing newline; getInputStream throws IOException
      // for error statuses, leaving body null so a later call retries.
      BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      StringBuilder responseStrBuilder = new StringBuilder();

      String inputStr;
      while ((inputStr = br.readLine()) != null) {
        responseStrBuilder.append(inputStr).append("\n");
      }

      br.close();
      body = responseStrBuilder.toString();
    }
    return body;
  }

  public boolean isSuccess() throws IOException {
    int statusCode = getStatusCode();
    return (statusCode >= 200 && statusCode < 300);
  }

  public boolean isClientError() throws IOException {
    int statusCode = getStatusCode();
    return (statusCode >= 400 && statusCode < 500);
  }

  public JSONObject getJson() throws IOException, JSONException {
    // Parses the cached body again on each call.
    return new JSONObject(getBody());
  }
}
