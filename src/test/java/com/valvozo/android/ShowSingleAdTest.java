/*
 * Drives interstitial and engagement ads end to end through the public SDK calls, the ad server's
 * recorded requests and Robolectric's shadows. Each test initialises the SDK with a listener that
 * writes "loaded" and "closed" lines into events. show builds AdActivity from the intent the SDK
 * started, and the helpers read its views by id. Time moves only when a test idles the paused main
 * looper, so countdowns and form transitions are stepped with idleFor. Replies from the server
 * arrive on other threads and are waited for with await.
 */
package com.valvozo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvozo.android.storage.PreferenceStore;
import com.valvozo.android.ui.AdActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.views.FragmentHelper;

/** Jobs 7, 8 and 12: interstitial and engagement ads, the subscription form and voice input. */
public class ShowSingleAdTest extends SdkTestBase {
    /**
     * Shared with showAd, which waits on its "loaded" entry. Close entries read "closed
     * <placement> <watched>", e.g. "closed interstitial true". Errors and expiries are not
     * recorded.
     */
    final List<String> events = new ArrayList<>();
    private ActivityController<AdActivity> controller;
    private AdActivity ad;

    @Before
    public void setUp() throws Exception {
        ColorTvSdk.init(activity, "app-1");
        ColorTvSdk.registerAdListener(new ColorTvAdListener() {
            @Override public void onAdLoaded(String placement) { events.add("loaded " + placement); }
            @Override public void onAdError(String placement, ColorTvError error) { }
            @Override public void onAdClosed(String placement, boolean watched) { events.add("closed " + placement + " " + watched); }
            @Override public void onAdExpired(String placement) { }
        });
    }

    private void show(String placement) {
        controller = showAd(events, placement);
        ad = controller.get();
    }

    /**
     * The return type is inferred from the assignment or cast at the call site, so asking for the
     * wrong view type fails there with ClassCastException.
     */
    private <T extends View> T view(int id) {
        return ad.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean back() {
        // The non-short-circuit | dispatches both the down and the up event even when the down is
        // consumed, and reports true if either was.
        return ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                | ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void closesAs(String event) {
        assertTrue(ad.isFinishing());
        // Robolectric runs no lifecycle callbacks on finish() by itself, so the controller takes
        // the activity through pause, stop and destroy before the close event is awaited.
        controller.pause().stop().destroy();
        await(() -> events.contains(event));
    }

    private static void idleFor(int millis) {
        // Advances the paused main looper's clock by the given time and runs every task that falls
        // due. idleFor(0) runs only what is already due, such as posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void openForm(String placement) {
        show(placement);
        view(R.id.btnEngagementAction).performClick();
        // 600 ms of looper time pass before the form's visibility is checked; the tests that open
        // the form by hand wait the same amount.
        idleFor(600);
        assertEquals(View.VISIBLE, view(R.id.layoutForm).getVisibility());
    }

    private void submit(EditText field, String value) {
        field.setText(value);
        view(R.id.btnFindOutMore).performClick();
        // Runs the click's posted work without moving the clock; replies from the server still
        // have to be awaited.
        idleFor(0);
    }

    private void installSpeechRecognizer() {
        // Registers a service answering RecognitionService.SERVICE_INTERFACE in the shadow package
        // manager. Without it the voice button is GONE, as the email form test shows.
        ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    @Test
    public void anInterstitialShowsItsAppAndItsCtaTracksTheClickAndOpensTheStore() throws Exception {
        show("interstitial");

        // The six texts are joined with "|", so a single assertion shows every field when it
        // fails.
        assertEquals("Puzzle Quest|Puzzle|Free|\u2605 4.5 (1234)|Match three, win prizes.|Get 10 Gems!",
                String.join("|", text(R.id.tvInterstitialTitle), text(R.id.tvInterstitialCategory), text(R.id.tvInterstitialPrice),
                        text(R.id.tvInterstitialRating), text(R.id.tvInterstitialDescription), text(R.id.tvActionText)));
        // The pager's page count and the indicator's child count must agree, both at two.
        assertEquals(2, ((ViewPager) view(R.id.vpInterstitialScreenshots)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) view(R.id.layoutInterstitialIndicator)).getChildCount());
        assertEquals(View.VISIBLE, view(R.id.layoutInterstitialTimer).getVisibility());
        // The icon arrives asynchronously, so its drawable is awaited rather than asserted at
        // once.
        await(() -> ((ImageView) view(R.id.ivInterstitialIcon)).getDrawable() != null);

        view(R.id.btnInterstitialAction).performClick();
        // The CTA click posts an empty JSON object to the click endpoint for int1.
        assertEquals("{}", request("POST", "/click/int1").body);
        // The store intent is awaited together with FragmentHelper reporting nothing showing, so
        // it is read only once that fragment is gone.
        await(() -> shadowOf(ad).peekNextStartedActivity() != null && !FragmentHelper.isShowing());
        Intent store = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.example.puzzle",
                store.getAction() + " " + store.getDataString());

        controller.pause().stop(); // the store is in front now: that ends the ad
        assertTrue(ad.isFinishing());
        controller.destroy();
        // Leaving for the store counts as watched.
        await(() -> events.contains("closed interstitial true"));
    }

    @Test
    public void aCtaNoAppOpensFallsBackToTheStoreLinkThenSaysItCouldNotOpen() {
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, market);
        // With an activity accepting VIEW on the market scheme registered, checkActivities(true)
        // makes starting an intent that nothing resolves throw instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        show("interstitial");

        view(R.id.btnInterstitialAction).performClick();
        await(() -> shadowOf(ad).peekNextStartedActivity() != null && !FragmentHelper.isShowing());
        // With that handler present, the started intent carries the market: link, whereas the
        // previous test, run without activity checks, saw the https link.
        assertEquals("market://details?id=com.example.puzzle", shadowOf(ad).getNextStartedActivity().getDataString());

        // Once the handler is removed, no store intent resolves. The ad shows a toast and stays
        // open instead of finishing.
        shadowOf(activity.getPackageManager()).removeActivity(store);
        view(R.id.btnInterstitialAction).performClick();
        await(() -> "App could not be opened".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ad.isFinishing());
    }

    @Test
    public void anInterstitialClosesItselfWhenItsAutoCloseRunsOut() {
        show("interstitial");
        // At 14 s the timer reads 1 and the ad is still up. 1.1 s later it has finished, so the
        // auto close lands between 14 and 15.1 s of looper time.
        idleFor(14000);
        assertFalse(ad.isFinishing());
        assertEquals("1", text(R.id.tvTimer));
        idleFor(1100);
        // The auto close counts as watched.
        closesAs("closed interstitial true");
    }

    @Test
    public void anEngagementFormSubmitsTheEmailThanksAndCloses() throws Exception {
        // This account is what prefills the email field below.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
        show("engagement");
        assertEquals("Subscribe", text(R.id.tvActionText));
        // The button's x is scaled from a 1920-wide layout: 960 design units on a screen 1080
        // pixels wide give 540, within one pixel.
        assertEquals(960f * ad.getResources().getDisplayMetrics().widthPixels / 1920,
                view(R.id.btnEngagementAction).getX(), 1);
        await(() -> ((ImageView) view(R.id.ivEngagementBackground)).getDrawable() != null);

        view(R.id.btnEngagementAction).performClick();
        idleFor(600);
        EditText email = view(R.id.etEmail);
        assertEquals("player@example.com", email.getText().toString());
        // No recognizer is installed in this test, so the voice button is GONE.
        assertEquals(View.GONE, view(R.id.btnRecognizeSpeech).getVisibility());
        // The impression hit for eng1 must have reached the server by the time the form is open.
        request("POST", "/track/eng1/impression");

        submit(email, email.getText().toString());
        // Both the subscription and the click carry the email as JSON; matching on the body ties
        // each request to this submit.
        request("POST", "/sub/eng1", "{\"email\":\"player@example.com\"}");
        request("POST", "/click/eng1", "{\"email\":\"player@example.com\"}");
        // The last email is persisted to PreferenceStore. It is awaited rather than asserted
        // because the write does not happen synchronously with the click.
        await(() -> "player@example.com".equals(new PreferenceStore(activity).getString(PreferenceStore.KeyType.LAST_EMAIL)));
        idleFor(600);
        assertEquals(View.VISIBLE, view(R.id.layoutThankYou).getVisibility());

        view(R.id.btnThankYou).performClick();
        closesAs("closed engagement true");
    }

    @Test
    public void aBadEmailIsRefusedWithItsMessageAndNothingIsSent() throws Exception {
        openForm("engagement");
        EditText email = view(R.id.etEmail);
        email.onEditorAction(EditorInfo.IME_ACTION_DONE); // the keyboard closes: focus moves to submit
        assertTrue(view(R.id.btnFindOutMore).isFocused());
        // The address has no top-level domain after the @, and it is refused with a toast.
        submit(email, "player@example");
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
        // The submit button stays clickable after a refusal, so the address can be corrected and
        // sent.
        assertTrue(view(R.id.btnFindOutMore).isClickable());
        // Gives any stray request real time to reach the server threads before the test asserts
        // that none was recorded.
        Thread.sleep(300);
        assertTrue(server.find("POST", "/sub").isEmpty() && server.find("POST", "/click").isEmpty());
    }

    @Test
    public void aRejectedSubmitSaysSoAndTheFormCanBeSentAgain() throws Exception {
        openForm("engagement_sms");
        // The server rejects "123". The toast appears once the reply is handled, and the button is
        // clickable again for a second try.
        submit(view(R.id.etPhoneNumber), "123");
        request("POST", "/sub/eng2", "123");
        await(() -> "Subscription failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view(R.id.btnFindOutMore).isClickable());

        submit(view(R.id.etPhoneNumber), "+1 555 010 2030");
        // The number is sent with its spaces removed: "+1 555 010 2030" becomes "+15550102030",
        // which is also the value stored as the last phone number.
        request("POST", "/sub/eng2", "+15550102030");
        await(() -> "+15550102030".equals(new PreferenceStore(activity).getString(PreferenceStore.KeyType.LAST_PHONE_NUMBER)));
    }

    @Test
    public void anAdTypeWithoutAScreenFinishesAtOnce() {
        // Only create is run: for FEATURED that alone must leave the activity finishing, and
        // destroy then releases the controller.
        Intent intent = new Intent(activity, AdActivity.class).putExtra(AdActivity.EXTRA_AD_TYPE, AdType.FEATURED.ordinal());
        ActivityController<AdActivity> featured = Robolectric.buildActivity(AdActivity.class, intent).create();
        assertTrue(featured.get().isFinishing());
        featured.destroy();
    }

    @Test
    public void voiceInputAsksForThePermissionAndFillsThePhoneField() {
        installSpeechRecognizer();
        openForm("engagement_call");
        View voice = view(R.id.btnRecognizeSpeech);
        assertEquals(View.VISIBLE, voice.getVisibility());

        voice.performClick();
        // The click first asks for RECORD_AUDIO. The grant is made on the shadow application, and
        // the result callback is called by hand with request code 1.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(ad).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ad.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The overlay shows while the recognizer listens.
        assertEquals(View.VISIBLE, view(R.id.voice_recognition_overlay).getVisibility());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("555 010 2030")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // The recognized "555 010 2030" fills the phone field. Non-digits are stripped before
        // comparing, so any formatting the field adds does not matter.
        assertEquals("5550102030", ((EditText) view(R.id.etPhoneNumber)).getText().toString().replaceAll("\\D", ""));
        assertFalse(view(R.id.voice_recognition_overlay).isShown());

        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        voice.performClick();
        // A second click destroys the previous recognizer before the new one listens.
        assertTrue(shadowOf(first).isDestroyed());
        // ERROR_NO_MATCH hides the overlay and asks, by toast, for another try.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertFalse(view(R.id.voice_recognition_overlay).isShown());
        assertEquals("Speech was not recognized, please try again", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        // Destroying the activity also destroys the latest recognizer.
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
    }

    @Test
    public void theVoiceButtonIsHiddenWhenRecordingIsDisabled() {
        installSpeechRecognizer();
        // Disabling audio recording hides the voice button even though a recognizer is installed.
        ColorTvSdk.setRecordAudioEnabled(false);
        openForm("engagement_call");
        assertEquals(View.GONE, view(R.id.btnRecognizeSpeech).getVisibility());
    }

    @Test
    public void backIsRefusedWhileTheSkipCountdownRunsAndClosesTheFormFirst() {
        show("engagement");
        // While the skip countdown runs, back is consumed and the ad stays.
        assertTrue(back());
        assertFalse(ad.isFinishing());

        view(R.id.btnEngagementAction).performClick();
        idleFor(600);
        // With the form open, back closes the form first. idleFor(0) runs the posted hide, after
        // which the action button is visible again.
        assertTrue(back());
        idleFor(0);
        // The null check also accepts a form that has been removed from the hierarchy rather than
        // only hidden.
        assertFalse(view(R.id.layoutForm) != null && view(R.id.layoutForm).isShown());
        assertEquals(View.VISIBLE, view(R.id.btnEngagementAction).getVisibility());
        assertFalse(ad.isFinishing());

        // By about 3.6 s of looper time since the ad showed, the countdown has ended, and back
        // closes the ad as watched.
        idleFor(3000);
        back();
        closesAs("closed engagement true");
    }
}
