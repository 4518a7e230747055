/*
 * Counts SDK events per StatType in AtomicLongs seeded from SharedPreferences at construction, and
 * writes each new count back on increment. The constructor loads every enum constant, so
 * counters.get finds an entry for any StatType passed to increment.
 */
package com.valvozo.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class StatsStorage {
  private final SharedPreferences prefs;
  private final Map<StatType, AtomicLong> counters;

  public StatsStorage(Context context) {
    this.prefs =
        context.getSharedPreferences("com.valvozo.android.storage.ColorTvStats", Context.MODE_PRIVATE);
    this.counters = new ConcurrentHashMap<>();
    for (StatType statType : StatType.values()) {
      counters.put(statType, new AtomicLong(prefs.getLong(statType.name(), 0)));
    }
  }

  /**
   * synchronized keeps the writes in the same order as the increments, so the stored value is the
   * latest one. From a count of 4, two calls return 5 and then 6, and 6 is stored.
   */
  public synchronized long increment(StatType statType) {
    long newCount = counters.get(statType).incrementAndGet();
    prefs.edit().putLong(statType.name(), newCount).apply();
    return newCount;
  }

  public enum StatType {
    REQUESTS_COUNT,
    IMPRESSIONS_COUNT,
    CLICKS_COUNT,
    FAILS_COUNT,
    SESSIONS_COUNT
  }
}
