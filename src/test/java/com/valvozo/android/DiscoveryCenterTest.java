/*
 * Tests the discovery center end to end against the test ad server. The areas checked are showing
 * a placement, the grid of ad cards, the featured ad, impressions as cards come into view, failed
 * side requests, the description wrapper, and clicks on app and contact cards. Each test inits the
 * SDK with app-1 and records the listener's loaded, error and closed callbacks as short strings.
 * The after hook restores the default locale and tears down any shown activity that the test left
 * alive.
 */
package com.valvozo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvozo.android.ui.AdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ad.views.FragmentHelper;
import ad.views.SdkUtils;
import ad.views.TextWrapper;
import adserver.AdServer;

/** Job 9: the discovery center, shown through ColorTvSdk.showAd on a 1080p TV screen. */
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class DiscoveryCenterTest extends SdkTestBase {
    private final List<String> events = new ArrayList<>();
    private ActivityController<AdActivity> controller;
    private AdActivity ad;
    /**
     * The default locale is saved so that a test that changes it cannot leak into the next one.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        ColorTvSdk.init(activity, "app-1");
        ColorTvSdk.registerAdListener(new ColorTvAdListener() {
            @Override public void onAdLoaded(String placement) { events.add("loaded " + placement); }
            @Override public void onAdError(String placement, ColorTvError error) { events.add("error " + placement); }
            @Override public void onAdClosed(String placement, boolean watched) { events.add("closed " + placement); }
            @Override public void onAdExpired(String placement) { }
        });
    }

    @After
    public void closeAd() {
        Locale.setDefault(locale);
        // Only an activity that was shown and not yet destroyed is torn down, since the first test
        // destroys its own.
        if (controller != null && !ad.isDestroyed()) controller.pause().stop().destroy();
    }

    /** Loads and shows the placement as a game does; returns the grid once the loader has gone. */
    private RecyclerView show(String placement) {
        controller = showAd(events, placement);
        ad = controller.get();
        // show returns only after FragmentHelper reports the loader gone, and the tests read the
        // grid after that.
        await(() -> !FragmentHelper.isShowing());
        return ad.findViewById(R.id.rvGrid);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs the posts that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private boolean impressed(String id) {
        // True only for exactly one impression post, so a duplicated impression fails the check
        // too.
        return server.find("POST", "/track/" + id + "/impression").size() == 1;
    }

    @Test
    public void showAdShowsTheGridWithMoreAdsAndTheFeaturedAd() throws Exception {
        RecyclerView grid = show("discovery");

        // Index 2 is the third ad request, after the placement's own request and its featured one;
        // it asks for more ads.
        AdServer.Recorded more = server.find("GET", "/ad/req").get(2);
        assertEquals("more", more.param("type"));
        assertEquals("discovery", more.param("placement"));
        // 4 ads and 3 more: the odd last one is parked so that both rows stay full
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("Farm Days", text(grid.getChildAt(0), R.id.tvAppTitle));
        assertEquals("Install", text(grid.getChildAt(0), R.id.tvActionText));
        // The description is split over a first-line view and a rest view, and joined and trimmed
        // they give the whole sentence.
        String description = text(grid.getChildAt(0), R.id.tvAppDescriptionFirstLine) + text(grid.getChildAt(0), R.id.tvAppDescription);
        assertEquals("Grow crops and trade with friends.", description.trim());
        assertEquals("$1.99", text(grid.getChildAt(1), R.id.tvAppPrice));
        assertEquals("Movies", text(grid.getChildAt(2), R.id.tvCategory));
        // Card 3 is the contact item, the one the last test clicks, and its action icon shows.
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.ivActionIcon).getVisibility());
        assertEquals("Mini Golf", text(grid.getChildAt(4), R.id.tvAppTitle));
        assertEquals("Cooking show", text(grid.getChildAt(5), R.id.tvTitle));

        // After a second the featured ad is in place, its width scaled from 400 design units.
        idle(1000);
        View featured = ad.findViewById(R.id.layoutFeaturedAd);
        assertEquals(SdkUtils.scaleToDesign(400), featured.getLayoutParams().width);
        assertNotNull(((ImageView) featured.findViewById(R.id.ivFeaturedAd)).getDrawable());
        assertEquals(View.VISIBLE, featured.findViewById(R.id.btnAction).getVisibility());
        assertEquals("Play now", text(featured, R.id.tvActionText));
        // The featured ad holds focus, so a remote starts there.
        assertTrue(featured.hasFocus());

        // the first two columns are fully visible, the third only after scrolling
        await(() -> impressed("feat1") && impressed("dc1") && impressed("dc2") && impressed("dc3") && impressed("dc4"));
        // No track post for dc5 exists before scrolling, since its column is not yet in view.
        assertTrue(server.find("POST", "/track/dc5").isEmpty());
        grid.smoothScrollToPosition(5);
        await(() -> impressed("dc5") && impressed("dc6"));
        idle(1000);
        // Seven track posts in all: the featured ad and six grid cards, with nothing else under
        // /track/.
        assertEquals(7, server.find("POST", "/track/").size());

        ad.findViewById(R.id.ivClose).performClick();
        assertTrue(ad.isFinishing());
        controller.pause().stop().destroy();
        // The closed callback is awaited after destroy.
        await(() -> events.contains("closed discovery"));
    }

    @Test
    public void failingFeaturedAndMoreAdsRequestsStillShowTheGridAndRemoveTheLoader() throws Exception {
        RecyclerView grid = show("appwall"); // its featured request is answered 503

        // The more request is awaited so that its outcome has been handled before the grid is
        // read.
        await(() -> server.find("GET", "/ad/req").stream().anyMatch(r -> "more".equals(r.param("type"))));
        // With both side requests failed, the grid holds two cards.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Darts", text(grid.getChildAt(0), R.id.tvAppTitle)); // an app ad without its action button
        // INVISIBLE rather than GONE keeps the featured slot's space in the layout.
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.layoutFeaturedAd).getVisibility());
        // With no featured ad shown, focus starts on the first card.
        assertTrue(grid.getChildAt(0).hasFocus());
        // keys reach the ad again: back closes it
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void descriptionsWrapInWordOrderAndSplitHyphenatedWordsAtTheirFirstHyphen() {
        // A paint that measures every character as 10 pixels wide, so line widths count
        // characters.
        Paint tenPerChar = new Paint() {
            @Override public void getTextBounds(String text, int start, int end, Rect bounds) {
                bounds.set(0, 0, 10 * (end - start), 10);
            }
        }; // the first two lines take 23 characters on a 1080p screen
        // Each case maps an input to its lines joined by |, with spaces kept. In the first case,
        // the text through well-to-do-ish needs 25 characters, more than 23, so the word breaks
        // after its first hyphen into well- and to-do-ish. In the second, self- ends the first
        // line at exactly 23.
        String[][] cases = {
                {"aaaaaaaaaa well-to-do-ish a", "aaaaaaaaaa well-|to-do-ish a |"},
                {"aaaaaaaaaaaaaaaaa self- b", "aaaaaaaaaaaaaaaaa self-| b |"},
                {"aaaaaaaaaaaaaaaaaaaa bbbbbbbbbb well-knownlongword c", "aaaaaaaaaaaaaaaaaaaa |bbbbbbbbbb well-|knownlongword c "},
        };
        for (String[] c : cases) {
            // Joining with | compares all lines, and their spaces, in a single assertion.
            assertEquals(c[1], String.join("|", TextWrapper.wrap(c[0], tenPerChar)));
        }
    }

    @Test
    public void anAppItemOpensItsLinkAndAContactItemOpensTheFormUntilBack() throws Exception {
        Locale.setDefault(new Locale("tr", "TR")); // the ad types' names don't follow the device's language
        RecyclerView grid = show("discovery");
        // The clicks need all six cards laid out.
        await(() -> grid.getChildCount() == 6);
        ShadowApplication app = shadowOf(activity.getApplication());

        grid.getChildAt(0).performClick();
        // The app card's click is reported to the server for dc1.
        request("POST", "/click/dc1");
        await(() -> app.peekNextStartedActivity() != null);
        Intent open = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The app card opens its store link as a plain view intent.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.farm", open.getDataString());
        // No loader may show before the contact card is clicked.
        await(() -> !FragmentHelper.isShowing());

        View contact = grid.getChildAt(3);
        contact.performClick();
        // The form is added after the click rather than at once, so its layout is awaited.
        await(() -> ad.findViewById(R.id.layoutForm) != null);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.etEmail).getVisibility());
        // the key reaches the handler; Robolectric's onBackPressed finishes instead of popping the
        // fragment back stack as Android does (robolectric#3256), so the pop is the host's part here
        assertTrue(ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ad.getFragmentManager().popBackStackImmediate();
        idle(200);
        // After the pop and a short idle the form is gone, focus is back on the contact card that
        // opened it, and the ad stays open.
        assertNull(ad.findViewById(R.id.layoutForm));
        assertTrue(contact.hasFocus());
        assertFalse(ad.isFinishing());
    }
}
