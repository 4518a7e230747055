package com.valvozo.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valvozo.android.ui.AdActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import ad.views.CrashHandler;
import ad.views.FragmentHelper;
import ad.views.NetworkMonitor;
import adserver.AdServer;

/**
 * Runs each test against the ad server stand-in with a fresh SDK: the SDK keeps its state in
 * statics, which outlive the application Robolectric makes for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final AdServer server = AdServer.start();
    protected Activity activity;

    @Before
    public void resetSdk() throws Exception {
        SdkCore.instance = null;
        SdkCore.adListener = null;
        ((Set<?>) field(SdkCore.class, "loadingAds").get(null)).clear();
        ((Map<?, ?>) field(SdkCore.class, "expiryTasks").get(null)).clear();
        field(SdkComponent.SdkComponentProvider.class, "instance").set(null, null);
        field(CrashHandler.class, "handler").set(null, null);
        field(AdActivity.class, "isAdShowing").set(null, false);
        field(AdActivity.class, "strategy").set(null, null);
        field(FragmentHelper.class, "fragment").set(null, null);
        Thread.setDefaultUncaughtExceptionHandler(null);
        ColorTvSdk.clearOnCurrencyEarnedListeners();
        ColorTvSdk.setDebugMode(false);
        NetworkMonitor.reset();
        server.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits for the stand-in to receive a request, then lets the main thread take the reply. */
    protected AdServer.Recorded request(String method, String path) throws InterruptedException {
        AdServer.Recorded recorded = server.waitFor(method, path, 10000);
        assertNotNull(method + " " + path + " never reached the ad server", recorded);
        return recorded;
    }

    /** Waits for a request whose body holds the given text. */
    protected AdServer.Recorded request(String method, String path, String bodyPart) {
        AdServer.Recorded[] found = new AdServer.Recorded[1];
        await(() -> server.find(method, path).stream().filter(r -> r.body.contains(bodyPart))
                .peek(r -> found[0] = r).findFirst().isPresent());
        return found[0];
    }

    /** Loads and shows the placement as a game does, once events holds its "loaded" entry. */
    protected static ActivityController<AdActivity> showAd(List<String> events, String placement) {
        ColorTvSdk.loadAd(placement);
        await(() -> events.contains("loaded " + placement));
        ColorTvSdk.showAd(placement);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(AdActivity.class, intent).setup();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
