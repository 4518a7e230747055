/*
 * Runs the subscription engagement screen: a form that takes either an email address or a phone
 * number for one ad, submits it through a ContactForm, and then swaps to a thank-you view.
 * onViewCreated wires the views to helper listener classes, which call back into package-visible
 * fields and methods such as findOutMoreButton and submitForm. A submit validates, attaches
 * FragmentCallbacks and sends. Acceptance plays a closing reveal whose end starts the thank-you
 * reveal, while rejection or a validation error makes the button clickable again. In phone mode an
 * optional voice button asks for record-audio permission and fills the phone field from speech
 * results.
 */
package ad.views;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvozo.android.ColorTvSdk;
import com.valvozo.android.R;
import com.valvozo.android.SdkComponent;
import com.valvozo.android.storage.PreferenceStore;
import com.valvozo.android.ui.AdActivity;
import com.valvozo.android.ui.widgets.KeyboardAwareEditText;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that controls the Subscription Engagement UI.
 */
public class SubscriptionFragment extends Fragment {

    /**
     * Set by newInstance or restored from the saved JSON string in onCreate; it must be non-null
     * when state is saved.
     */
    private AdResponse.Ad ad;

    /**
     * Fields left package-visible are read by the separate listener classes in this package.
     */
    View formLayout;
    Activity activity;
    Button findOutMoreButton;
    Button voiceButton;
    private Button thankYouButton;
    private View thankYouLayout;
    private EditText phoneField;

    /**
     * Assigned only when voice input is enabled, so otherwise it stays null.
     */
    private View voiceOverlay;
    /**
     * Built anew on each voice tap; the old one is destroyed first, and the last one is destroyed
     * in onDestroy.
     */
    private SpeechRecognizer speechRecognizer;
    private ContactForm contactForm;
    /**
     * Kept so the permission callback can replay the same click after a grant.
     */
    private View.OnClickListener voiceClickListener;
    private EditText emailField;

    /**
     * Standard Fragment factory method.
     *
     * @return A new instance of fragment SubscriptionFragment.
     */
    public static SubscriptionFragment newInstance(AdResponse.Ad ad) {
        // The ad is set through a field, not fragment arguments, so after recreation it comes back
        // only from the saved state.
        SubscriptionFragment fragment = new SubscriptionFragment();
        fragment.setAd(ad);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            restoreAd(savedInstanceState);
        }
    }

    private void restoreAd(Bundle savedInstanceState) {
        try {
            // Mirrors BaseAdFragment.restoreAd: a parse failure leaves ad unset and is printed
            // only in debug mode.
            JSONObject json = new JSONObject(savedInstanceState.getString("ad"));
            ad = new AdResponse.Ad(json);
        } catch (JSONException e) {
            if (ColorTvSdk.isDebugMode()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.color_tv_layout_engagement_subscription, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = getActivity();

        contactForm = new ContactForm(activity);
        // Any exception from setAd, not only a JSON error, closes the activity and skips the rest
        // of the setup.
        try {
            contactForm.setAd(ad);
        } catch (Exception e) {
            activity.finish();
            return;
        }

        formLayout = view.findViewById(R.id.layoutForm);
        TextView description = (TextView) view.findViewById(R.id.tvFormDescription);
        emailField = (EditText) view.findViewById(R.id.etEmail);
        phoneField = (EditText) view.findViewById(R.id.etPhoneNumber);
        findOutMoreButton = (Button) view.findViewById(R.id.btnFindOutMore);
        voiceButton = (Button) view.findViewById(R.id.btnRecognizeSpeech);
        thankYouLayout = view.findViewById(R.id.layoutThankYou);
        thankYouButton = (Button) view.findViewById(R.id.btnThankYou);

        description.setText(contactForm.getAd().getDescription());

        // Voice input needs three things: a recognition service on the device, phone mode rather
        // than email mode, and the record-audio preference, which counts as true when it is unset.
        if (SpeechRecognizer.isRecognitionAvailable(activity.getApplicationContext()) &&
                !contactForm.isEmailMode() &&
                SdkComponent.SdkComponentProvider.current().storage().getBoolean(PreferenceStore.BooleanKey.RECORD_AUDIO_ENABLED, true)) {
            // Raises the overlay container to z 1000 so it draws above the buttons, whose focus
            // animations lift them only to z 4.
            view.findViewById(R.id.voice_recognition_overlay_container).setZ(1000);
            voiceOverlay = view.findViewById(R.id.voice_recognition_overlay);
            voiceClickListener = new VoiceButtonClickListener();
            voiceButton.setOnClickListener(voiceClickListener);
            voiceButton.setOnFocusChangeListener(new VoiceButtonFocusListener(this));
        } else {
            voiceButton.setVisibility(View.GONE);
        }

        findOutMoreButton.setOnClickListener(new FindOutMoreClickListener(this));
        findOutMoreButton.setOnFocusChangeListener(new FindOutMoreFocusListener(this));

        // Exactly one input field is visible, chosen by the form's mode.
        emailField.setVisibility(contactForm.isEmailMode() ? View.VISIBLE : View.GONE);
        phoneField.setVisibility(contactForm.isEmailMode() ? View.GONE : View.VISIBLE);
        // Formats digits as a phone number while typing; it is attached even when the phone field
        // is hidden.
        phoneField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        ((KeyboardAwareEditText) phoneField).setFindOutMoreButton(findOutMoreButton);
        ((KeyboardAwareEditText) emailField).setFindOutMoreButton(findOutMoreButton);

        // Prefills the visible field from the form and focuses it; focusFilledField may then move
        // focus to the submit button.
        if (contactForm.isEmailMode()) {
            emailField.setText(contactForm.getEmail());
            emailField.requestFocus();
        } else {
            phoneField.setText(contactForm.getPhone());
            phoneField.requestFocus();
        }

        thankYouButton.setOnClickListener(new ThankYouClickListener(this));

        // The opening reveal plays only on first creation; after a restore the form simply
        // appears.
        if (savedInstanceState == null) {
            showForm();
        } else {
            formLayout.setVisibility(View.VISIBLE);
        }

        // If the visible field already holds text, focus jumps to the submit button so one press
        // submits.
        focusFilledField();
    }

    final void submitForm() {
        // Only the visible field's text is copied into the form; the hidden field is ignored.
        if (contactForm.isEmailMode()) {
            contactForm.setInput(emailField.getText().toString());
        } else {
            contactForm.setInput(phoneField.getText().toString());
        }

        // An IllegalArgumentException from any of these three calls is shown as a toast and makes
        // the button clickable again; the listener is attached only after validate returns.
        try {
            contactForm.validate();
            contactForm.setListener(createCallbacks());
            contactForm.submit();
        } catch (IllegalArgumentException e) {
            showError(e.getMessage());
        }
    }

    private ContactForm.FormListener createCallbacks() {
        return new FragmentCallbacks(this);
    }

    /**
     * Displays an error message to the user through a toast.
     *
     * @param message Message to show.
     */
    public void showError(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        // Undoes the click guard set by FindOutMoreClickListener so the user can retry.
        findOutMoreButton.setClickable(true);
    }

    public void onSubscriptionSucceeded() {
        hideFormWithAnimation();
    }

    public void onSubscriptionFailed() {
        findOutMoreButton.setClickable(true);
        Toast.makeText(activity, "Subscription failed", Toast.LENGTH_SHORT).show();
    }

    private void hideFormWithAnimation() {
        // Shrinks the form as a circle from radius 1080 to 0 around its centre over 300 ms;
        // SubscriptionAnimatorListener moves on to the thank-you view when it ends.
        int centerX = formLayout.getWidth() / 2;
        int centerY = formLayout.getHeight() / 2;
        float startRadius = 1080f;
        float endRadius = 0;

        Animator animation = ViewAnimationUtils.createCircularReveal(formLayout, centerX, centerY, startRadius, endRadius).setDuration(300);
        animation.addListener(new SubscriptionAnimatorListener(this));
        animation.start();
    }

    public void showThankYou() {
        // Grows the thank-you layout from its centre, radius 0 to 1080, over 200 ms, making it
        // visible in the same frame.
        int centerX = thankYouLayout.getWidth() / 2;
        int centerY = thankYouLayout.getHeight() / 2;
        float startRadius = 0;
        float endRadius = 1080f;

        ViewAnimationUtils.createCircularReveal(thankYouLayout, centerX, centerY, startRadius, endRadius)
                .setDuration(200)
                .start();

        thankYouLayout.setVisibility(View.VISIBLE);
        // Focus lands on the thank-you button, so one press closes the activity through
        // ThankYouClickListener.
        thankYouButton.requestFocus();
    }

    private void showForm() {
        float startRadius = 0;
        float endRadius = 1080f;

        // measure(0, 0) passes UNSPECIFIED specs, giving a measured height before the first layout
        // pass; the horizontal centre comes from the declared layout width instead.
        formLayout.measure(0, 0);
        int centerX = formLayout.getLayoutParams().width / 2;
        int centerY = formLayout.getMeasuredHeight() / 2;

        ViewAnimationUtils.createCircularReveal(formLayout, centerX, centerY, startRadius, endRadius)
                .setDuration(500)
                .start();

        formLayout.setVisibility(View.VISIBLE);
    }

    private void focusFilledField() {
        if (contactForm.isEmailMode()) {
            if (emailField.getText().length() > 0) {
                findOutMoreButton.requestFocus();
            }
        } else {
            if (phoneField.getText().length() > 0) {
                findOutMoreButton.requestFocus();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // ad must be non-null here, which holds once newInstance or a successful restore has set
        // it.
        outState.putString("ad", ad.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Non-null only if voice input was started at least once.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    public boolean isFormComplete() {
        return contactForm.isValid();
    }

    public void setAd(AdResponse.Ad ad) {
        this.ad = ad;
    }

    public boolean isVoiceOverlayShown() {
        // False whenever voice input was never enabled, since the overlay is then null; isShown
        // also needs every ancestor to be visible.
        return voiceOverlay != null && voiceOverlay.isShown();
    }

    /**
     * speechRecognizer and voiceOverlay are used directly, so call this only after recognition has
     * started; isVoiceOverlayShown can be checked first.
     */
    public void stopVoiceRecognition() {
        speechRecognizer.cancel();
        voiceOverlay.setVisibility(View.GONE);
        voiceButton.setClickable(true);
    }

    private class VoiceButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Made unclickable at once so repeated taps cannot start overlapping requests; the
            // permission result, onError, onResults and stopVoiceRecognition each make it
            // clickable again.
            voiceButton.setClickable(false);

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // The result comes back through the hosting AdActivity, so the activity must be
                // one for this cast to hold; request code 1 matches the case in
                // RecordAudioPermissionListener.
                AdActivity.PermissionResultListener listener = new RecordAudioPermissionListener();
                ((AdActivity) activity).setPermissionListener(listener);

                ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.RECORD_AUDIO}, 1);
            } else {
                voiceOverlay.setVisibility(View.VISIBLE);

                // A new recognizer is created on each click, using the free-form language model;
                // the previous one is destroyed.
                if (speechRecognizer != null) {
                    speechRecognizer.destroy();
                }
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity.getApplicationContext());
                Intent recognizeSpeechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                recognizeSpeechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // Tells the recognition service which package is asking.
                recognizeSpeechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName());
                speechRecognizer.setRecognitionListener(new SpeechResultsListener());
                speechRecognizer.startListening(recognizeSpeechIntent);
            }
        }
    }

    private class RecordAudioPermissionListener implements AdActivity.PermissionResultListener {
        @Override
        public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            switch (requestCode) {
                case 1:
                    // Made clickable first, so that replaying the click after a grant takes the
                    // permitted branch, which disables it again.
                    voiceButton.setClickable(true);

                    // An empty result array, as when the request is interrupted, counts as a
                    // denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        voiceClickListener.onClick(voiceButton);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), R.string.color_tv_record_audio_permission_not_granted, Toast.LENGTH_LONG).show();
                    }

                    break;
            }
        }
    }

    private class SpeechResultsListener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {

        }

        @Override
        public void onBeginningOfSpeech() {

        }

        @Override
        public void onRmsChanged(float rmsdB) {

        }

        @Override
        public void onBufferReceived(byte[] buffer) {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onError(int error) {
            // Any recognition error hides the overlay and frees the button; the toast is skipped
            // when no activity is set.
            voiceOverlay.setVisibility(View.INVISIBLE);
            voiceButton.setClickable(true);

            Logger.logError("Error while recognizing speech, code: " + error);

            if (activity != null) {
                Toast.makeText(activity.getApplicationContext(), R.string.color_tv_speech_error, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onResults(Bundle results) {
            // Only the first match is used, and it always goes into the phone field, since voice
            // input is offered only in phone mode.
            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (matches != null && matches.size() > 0) {
                phoneField.setText(matches.get(0));
            }

            voiceOverlay.setVisibility(View.INVISIBLE);
            voiceButton.setClickable(true);
            // Moves focus to the submit button so the recognized number can be sent with one
            // press.
            findOutMoreButton.requestFocus();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {

        }

        @Override
        public void onEvent(int eventType, Bundle params) {

        }
    }
}
