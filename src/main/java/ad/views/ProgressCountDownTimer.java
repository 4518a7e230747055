/*
 * Adapts Android's CountDownTimer to a Countdown: each tick stores the time left in the owner's
 * duration field and passes it to every listener, and the end sets finished before notifying them.
 */
package ad.views;

import android.os.CountDownTimer;

class ProgressCountDownTimer extends CountDownTimer {
    final Countdown owner;

    ProgressCountDownTimer(Countdown owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    public void onTick(long millisUntilFinished) {
        owner.duration = millisUntilFinished;
        for (Countdown.Listener listener: owner.listeners) {
            listener.onTick(millisUntilFinished);
        }
    }

    public void onFinish() {
        owner.finished = true;
        for (Countdown.Listener listener : owner.listeners) {
            listener.onFinish();
        }
    }
}
