package com.valvozo.android.unity.wrapper;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.valvozo.android.ColorTvSdk;
import com.valvozo.android.SdkTestBase;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

/** Job 15: the SDK's ad events reach Unity in the wrapper's formats. */
public class ColorTvSDKWrapperTest extends SdkTestBase {
    private final ColorTvSDKWrapper wrapper = new ColorTvSDKWrapper();

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        ColorTvSdk.init(activity, "app-1");
        wrapper.initWrapper(activity);
        wrapper.registerColorTvAdListener();
    }

    private static boolean received(String method, String message) {
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().anyMatch(m ->
                    m[0].equals("ColorTvGameObject") && m[1].equals(method) && m[2].equals(message));
        }
    }

    @Test
    public void loadedErrorAndExpiredMessages() throws Exception {
        ColorTvSdk.loadAd("missing");
        await(() -> received("OnError", "missing;2;No ads for placement missing"));

        ColorTvSdk.loadAd("expiring");
        await(() -> received("OnAdLoaded", "expiring"));
        Thread.sleep(3500); // the ad's validUntil is read against the wall clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(() -> received("OnAdExpired", "expiring"));
    }

    @Test
    public void aGenderNameThatGenderDoesNotHoldIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> wrapper.setUserGender("female"));
        wrapper.setUserGender("FEMALE");
        assertTrue(ColorTvSdk.getUserProfile().getGender().equals("FEMALE"));
    }
}
