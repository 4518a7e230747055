/*
 * Base for ad fragments that carry one ad and an optional auto-close countdown. bindAd copies the
 * close duration, the timer visibility and the first ad from a response. resumeCountdown later
 * either runs a deferred finish or starts an AdCountdownTimer, which feeds timerLayout and ends
 * the activity. The ad is saved as a JSON string and rebuilt in onCreate, and onStop cancels any
 * running timer.
 */
package ad.views;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;

import com.valvozo.android.ColorTvSdk;
import com.valvozo.android.ui.CountdownTimerLayout;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdFragment extends Fragment {

    protected AdResponse.Ad ad;
    protected boolean finishPending;
    protected Countdown countdown;
    protected View.OnClickListener clickListener;
    /**
     * Package-visible, like showTimer, so AdCountdownTimer can read them on each tick.
     */
    CountdownTimerLayout timerLayout;

    boolean showTimer;
    private int countdownMillis;
    private CountDownTimer countdownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            restoreAd(savedInstanceState);
        }
    }

    private void restoreAd(Bundle savedInstanceState) {
        try {
            // A parse failure leaves ad unchanged and is printed only in debug mode.
            JSONObject json = new JSONObject(savedInstanceState.getString("ad"));
            ad = new AdResponse.Ad(json);
        } catch (JSONException e) {
            if (ColorTvSdk.isDebugMode()) {
                e.printStackTrace();
            }
        }
    }

    public abstract void showAd();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // ad must already be set, by bindAd or a restore, before state is saved.
        outState.putString("ad", ad.toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    public void setCountdown(Countdown countdown) {
        this.countdown = countdown;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected void setTimerLayout(CountdownTimerLayout timerLayout) {
        this.timerLayout = timerLayout;
    }

    protected void resumeCountdown() {
        // A finish requested while paused wins over restarting the timer, and the flag is cleared
        // once finishAd has run.
        if (finishPending) {
            finishAd();
            finishPending = false;
        } else if (countdownMillis > 0) {
            if (showTimer && timerLayout != null) {
                timerLayout.setTotalMillis(countdownMillis);
                timerLayout.setVisibility(View.VISIBLE);
            }

            // A new timer is built from the full duration each time, so resuming starts the count
            // over instead of continuing it.
            countdownTimer = createCountdownTimer(countdownMillis);
            countdownTimer.start();
        }
    }

    @NonNull
    private CountDownTimer createCountdownTimer(int countdownMillis) {
        // Ticks every 50 ms, so a 5-second close gives about 100 progress updates.
        return new AdCountdownTimer(this, countdownMillis, 50);
    }

    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        if (timerLayout != null) {
            timerLayout.setVisibility(View.GONE);
        }
    }

    public abstract void finishAd();

    public void bindAd(AdResponse response) {
        final int durationSeconds = response.getAutoCloseDuration();
        // For example, 5 seconds becomes 5000 ms; the int cast holds for durations up to about 24
        // days.
        countdownMillis = (int) TimeUnit.SECONDS.toMillis(durationSeconds);
        showTimer = response.isAutoCloseVisible();
        // Takes the first ad, so the response must hold at least one.
        ad = response.getAds().get(0);
    }

    public void setFinishPending(boolean pending) {
        this.finishPending = pending;
    }
}
