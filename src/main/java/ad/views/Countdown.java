/*
 * Wraps a CountDownTimer that ticks every 50 ms and tracks whether it has started and finished,
 * with listeners for tick and finish. prepare must run before start, because start does nothing
 * while timer is null. reset cancels the timer, clears both flags and removes every listener, so
 * listeners must be added again after a reset.
 */
package ad.views;

import android.os.CountDownTimer;

import java.util.LinkedList;
import java.util.List;

public class Countdown {

    private CountDownTimer timer;
    long duration = 0;
    List<Listener> listeners;
    private boolean started;
    boolean finished;

    public interface Listener {

        void onTick(long millisUntilFinished);
        void onFinish();

    }

    public Countdown() {
        listeners = new LinkedList<>();
        started = false;
        finished = false;
    }

    public void prepare(long durationSeconds) {
        // Converts seconds to milliseconds, for example 30 becomes 30000.
        this.duration = durationSeconds * 1000;
        timer = new ProgressCountDownTimer(this, getDuration(), 50);
    }

    public long getDuration() {
        return duration;
    }

    public void start() {
        // The started flag turns repeated start calls into no-ops until reset.
        if (!started && timer != null) {
            started = true;
            timer.start();
        }
    }

    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        started = false;
        finished = false;
        listeners.clear();
    }

    public boolean isIdle() {
        // Idle means either not yet started or already finished.
        return !started || finished;
    }

    public boolean isFinished() {
        return finished;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }
}
