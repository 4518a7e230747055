/*
 * Counts started screens to find session boundaries. An onStart from zero begins a session, and an
 * onStop that brings the count back to zero ends it. onPause sends an update only while the count
 * is above zero.
 */
package ad.views;

import com.valvozo.android.SdkComponent;
import com.valvozo.android.ServerManager;
import com.valvozo.android.storage.PreferenceStore;
import com.valvozo.android.storage.StatsStorage;

public class SessionTracker {

    int count = 0;
    private PreferenceStore storage;
    private StatsStorage metrics;
    private ServerManager manager;

    public SessionTracker(PreferenceStore preferenceStore, StatsStorage statsStorage, ServerManager serverManager) {
        this.storage = preferenceStore;
        this.metrics = statsStorage;
        this.manager = serverManager;
    }

    public void onPause() {
        if (count > 0) {
            manager.sendSessionUpdate();
        }
    }

    public void onStart() {
        // For two activities: A starts (1, session starts), B starts (2), A stops (1), B stops (0,
        // session ends).
        if (count == 0) {
            Logger.logDebug("SESSION: started");
            metrics.increment(StatsStorage.StatType.SESSIONS_COUNT);
            manager.sendSessionStart();
        }
        count++;
        Logger.logDebug("SESSION: " + count);
    }

    public void onStop() {
        count--;

        if (count == 0) {
            manager.endSession();
            // At session end the stored session id is set to null and the recent ads storage is
            // cleared.
            storage.putString(PreferenceStore.KeyType.SESSION_ID, null);
            SdkComponent.SdkComponentProvider.current().recentAdsStorage().clear();
        }

        Logger.logDebug("SESSION: " + count);
    }

}
