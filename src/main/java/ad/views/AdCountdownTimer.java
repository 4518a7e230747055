/*
 * Counts down an ad's auto-close time, pushing the remaining milliseconds into the owning
 * fragment's timer view on each tick and finishing the hosting activity when time runs out.
 */
package ad.views;

import android.os.CountDownTimer;

class AdCountdownTimer extends CountDownTimer {
    final BaseAdFragment owner;

    AdCountdownTimer(BaseAdFragment owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (owner.showTimer && owner.timerLayout != null) {
            owner.timerLayout.setProgress((int) millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        owner.getActivity().finish();
    }
}
