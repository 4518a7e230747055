/*
 * Remembers keys together with the time each was added, in a private SharedPreferences file, and
 * treats an entry as expired 72 hours after it was added. getKeys prunes expired entries before
 * returning the remaining key set. isEmpty reads the stored map as it is, with no pruning.
 */
package com.valvozo.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import ad.views.Logger;

public class CurrencyCache {

  private static final long CACHE_DURATION = TimeUnit.HOURS.toMillis(72);

  private SharedPreferences prefs;

  public CurrencyCache(Context context) {
    prefs = context.getSharedPreferences("com.valvozo.android.storage.CurrencyCache", Context.MODE_PRIVATE);
  }

  public void addEntry(String key) {
    Logger.logDebug("Adding cache of: " + key + " |");
    prefs.edit().putLong(key, System.currentTimeMillis()).apply();
  }

  public Set getKeys() {
    // apply updates the in-memory preferences at once, so the getAll below already sees the pruned
    // map.
    removeExpired();
    return prefs.getAll().keySet();
  }

  private void removeExpired() {
    SharedPreferences.Editor editor = prefs.edit();
    // The cast relies on every stored value being a Long, as addEntry writes it.
    for (Map.Entry<String, Long> entry : ((Map<String, Long>) prefs.getAll()).entrySet()) {
      // An entry added at time t is kept until t + 259,200,000 ms and is removed on the first
      // getKeys after that.
      if (entry.getValue() + CACHE_DURATION < System.currentTimeMillis()) {
        editor.remove(entry.getKey());
      }
    }
    editor.apply();
  }

  public void removeEntry(String cacheKey) {
    prefs.edit().remove(cacheKey).apply();
  }

  public boolean isEmpty() {
    return prefs.getAll().isEmpty();
  }
}
