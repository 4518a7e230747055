package ad.views;

import android.util.Log;

import com.valvozo.android.ColorTvSdk;

/**
 * Logging class, which wraps the Android logging calls and splits long messages
 * into chunks. Debug messages are only logged in debug mode.
 */
public class Logger {

  /**
   * All output from this class goes to the log under this single tag.
   */
  private static final String TAG = "ColorTvSdk";

  // Maximum number of characters written per log call
  private static final int LOG_CHUNK_SIZE = 1000;

  /**
   * Only logs when the SDK is in debug mode. A null text is logged as the literal "null".
   */
  public static void logDebug(String text) {
    if (ColorTvSdk.isDebugMode()) {
      if (text != null) {
        // Splits the text into chunks of up to LOG_CHUNK_SIZE characters. For example, 2500
        // characters log as 0-1000, 1000-2000 and 2000-2500. An exact multiple such as 2000, or an
        // empty text, also logs one trailing empty chunk.
        for (int i = 0; i <= (text.length() / LOG_CHUNK_SIZE); i++) {
          int from = i * LOG_CHUNK_SIZE;
          int to = (i + 1) * LOG_CHUNK_SIZE;
          if (to > text.length()) to = text.length();
          Log.d(TAG, text.substring(from, to));
        }
      } else {
        Log.d(TAG, "null");
      }
    }
  }

  /**
   * Same chunking and null handling as logDebug, but logs regardless of debug mode.
   */
  public static void logInfo(String text) {
    if (text != null) {
      for (int i = 0; i <= (text.length() / LOG_CHUNK_SIZE); i++) {
        int from = i * LOG_CHUNK_SIZE;
        int to = (i + 1) * LOG_CHUNK_SIZE;
        if (to > text.length()) to = text.length();
        Log.i(TAG, text.substring(from, to));
      }
    } else {
      Log.i(TAG, "null");
    }
  }

  /**
   * Same chunking and null handling as logInfo, at warning level.
   */
  public static void logWarning(String text) {
    if (text != null) {
      for (int i = 0; i <= (text.length() / LOG_CHUNK_SIZE); i++) {
        int from = i * LOG_CHUNK_SIZE;
        int to = (i + 1) * LOG_CHUNK_SIZE;
        if (to > text.length()) to = text.length();
        Log.w(TAG, text.substring(from, to));
      }
    } else {
      Log.w(TAG, "null");
    }
  }

  /**
   * Same chunking and null handling as logInfo, at error level.
   */
  public static void logError(String text) {
    if (text != null) {
      for (int i = 0; i <= (text.length() / LOG_CHUNK_SIZE); i++) {
        int from = i * LOG_CHUNK_SIZE;
        int to = (i + 1) * LOG_CHUNK_SIZE;
        if (to > text.length()) to = text.length();
        Log.e(TAG, text.substring(from, to));
      }
    } else {
      Log.e(TAG, "null");
    }
  }
}
