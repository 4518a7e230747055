/*
 * Keeps a JSON array of crash records in the app-private file "colorTvCrashes.json". saveCrash
 * reads the whole array through loadCrashes, appends one object holding the current time, the
 * error text and a fixed version string, and rewrites the file through writeCrashes. A missing or
 * unreadable file reads as an empty array, so the first save starts a fresh list.
 */
package com.valvozo.android.storage;

import android.content.Context;

import com.valvozo.android.ColorTvSdk;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.views.Logger;

public class CrashStorage {

  private Context context;

  public CrashStorage(Context context) {
    this.context = context;
  }

  /**
   * Copies the file byte by byte into memory and decodes it as UTF-8. Any IO or JSON failure
   * yields an empty array rather than null, so a corrupt file is replaced on the next save.
   */
  public JSONArray loadCrashes() {
    JSONArray crashes;
    try {
      FileInputStream fis = context.openFileInput("colorTvCrashes.json");
      ByteArrayOutputStream crashData = new ByteArrayOutputStream();
      int ch;
      while ((ch = fis.read()) != -1) {
        crashData.write(ch);
      }
      fis.close();
      crashes = new JSONArray(crashData.toString("UTF-8"));
    } catch (IOException | JSONException e) {
      crashes = new JSONArray();
    }
    return crashes;
  }

  public void saveCrash(String crash) {
    try {
      JSONArray crashes = loadCrashes();
      JSONObject crashObject = new JSONObject();
      crashObject.put("timestamp", System.currentTimeMillis());
      crashObject.put("error", crash);
      crashObject.put("version", "1.6.0");
      crashes.put(crashObject);
      writeCrashes(crashes);
    } catch (JSONException e) {
      Logger.logError("Error while saving crash stacktraces to file because couldn't parse JSON");
      if (ColorTvSdk.isDebugMode()) {
        e.printStackTrace();
      }
    }
  }

  public void writeCrashes(JSONArray crashes) {
    // MODE_PRIVATE overwrites the file with the full array given. Try-with-resources closes the
    // stream even when the write fails.
    try (FileOutputStream fos =
          context.openFileOutput("colorTvCrashes.json", Context.MODE_PRIVATE)) {
      fos.write(crashes.toString().getBytes());
    } catch (IOException e) {
      Logger.logError("Error while saving crash stacktraces to file because of IOException.");
      if (ColorTvSdk.isDebugMode()) {
        e.printStackTrace();
      }
    }
  }
}
