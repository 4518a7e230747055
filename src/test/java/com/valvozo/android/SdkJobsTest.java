package com.valvozo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.valvozo.android.storage.CrashStorage;
import com.valvozo.android.storage.PreferenceStore;
import com.valvozo.android.unity.wrapper.ColorTvSDKWrapper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Jobs 1 to 4, 13 and 14: init, referrer, session, targeting, crash reports and debug mode. */
public class SdkJobsTest extends SdkTestBase {
    private PreferenceStore preferences;

    @Before
    public void setUp() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        preferences = new PreferenceStore(activity);
    }

    @Test
    public void initRegistersTheInstallationAndAnEarlierReferrerOnce() throws Exception {
        new CrashStorage(activity).saveCrash("stored trace");
        ColorTvSdk.registerReferrer(activity, "ref-1");
        Thread.sleep(200);
        assertTrue(server.find("GET", "/ad/cnv").isEmpty());

        ColorTvSdk.init(activity, "app-1");

        assertEquals("device-1", request("POST", "/app/inst/app-1").param("deviceid"));
        assertEquals("app-1", request("GET", "/ad/cnv/ref-1").param("app"));
        assertTrue(request("POST", "/app/err/app-1").body.contains("stored trace"));
        await(() -> preferences.getBoolean(PreferenceStore.BooleanKey.REGISTERED_INSTALLATION)
                && preferences.getBoolean(PreferenceStore.BooleanKey.REGISTERED_REFERRER));
        assertEquals("device-1", preferences.getString(PreferenceStore.KeyType.ADVERTISING_ID));

        resetSdk();
        ColorTvSdk.init(activity, "app-1");
        ColorTvSdk.onCreate();
        request("POST", "/app/sess/app-1");
        Thread.sleep(300);
        assertTrue(server.find("POST", "/app/inst").isEmpty());
        assertTrue(server.find("GET", "/ad/cnv").isEmpty());
    }

    @Test
    public void sessionStartsPingsCarriesTheProfileAndEnds() throws Exception {
        ColorTvSDKWrapper wrapper = new ColorTvSDKWrapper();
        wrapper.initWrapper(activity);
        wrapper.setUserAge(30);
        wrapper.setUserGender("FEMALE");
        wrapper.setUserKeywords("racing");
        ColorTvSdk.init(activity, "app-1");
        ColorTvSdk.onCreate();

        JSONObject user = new JSONObject(request("POST", "/app/sess/app-1").body).getJSONObject("user");
        assertEquals(30, user.getInt("age"));
        assertEquals("FEMALE", user.getString("gender"));
        assertEquals("racing", user.getString("keywords"));
        request("GET", "/assets.example/system/speedtest.mp4");
        assertTrue(new JSONObject(request("PUT", "/app/sess/app-1").body).has("connectionSpeed"));
        Thread.sleep(300);
        await(() -> preferences.getString(PreferenceStore.KeyType.SESSION_ID) != null);
        String sessionId = preferences.getString(PreferenceStore.KeyType.SESSION_ID);

        server.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JSONObject ping = new JSONObject(request("PUT", "/app/sess/app-1").body);
        assertEquals(sessionId, ping.getString("sessionId"));

        server.clear();
        ColorTvSdk.setUserId("player-7");
        JSONObject update = new JSONObject(request("PUT", "/app/sess/app-1", "player-7").body);
        assertEquals(30, update.getJSONObject("user").getInt("age"));

        sessionId = preferences.getString(PreferenceStore.KeyType.SESSION_ID);
        ColorTvSdk.onDestroy();
        assertEquals(sessionId, new JSONObject(request("DELETE", "/app/sess/app-1").body).getString("sessionId"));
    }

    @Test
    public void anUnknownSessionStartsANewOne() throws Exception {
        // its own app id: the sessions it leaves open may still send requests in the next tests
        ColorTvSdk.init(activity, "app-2");
        ColorTvSdk.onCreate();
        request("POST", "/app/sess/app-2");
        await(() -> preferences.getString(PreferenceStore.KeyType.SESSION_ID) != null);
        preferences.putString(PreferenceStore.KeyType.SESSION_ID, "stale");
        server.clear();

        ColorTvSdk.setUserId("player-7");

        request("PUT", "/app/sess/app-2");
        request("POST", "/app/sess/app-2");
        await(() -> !"stale".equals(preferences.getString(PreferenceStore.KeyType.SESSION_ID)));
    }

    @Test
    public void anUncaughtExceptionIsSavedAndReported() throws Exception {
        ColorTvSdk.init(activity, "app-1");
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();

        assertTrue(request("POST", "/app/err/app-1").body.contains("boom"));
        await(() -> new CrashStorage(activity).loadCrashes().length() == 0);
    }

    @Test
    public void debugLogsOnlyWhileDebugModeIsOn() {
        ColorTvSdk.setDebugMode(true);
        ColorTvSdk.init(activity, "app-1");
        assertTrue(logged("Initialized with appId: app-1"));

        ShadowLog.clear();
        ColorTvSdk.setDebugMode(false);
        ColorTvSdk.registerReferrer(activity, "ref-2");
        assertFalse(logged("REFERRER"));
        assertNotEquals(null, preferences.getString(PreferenceStore.KeyType.REFERRER));
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("ColorTvSdk").stream().anyMatch(log -> log.msg.contains(text));
    }
}
