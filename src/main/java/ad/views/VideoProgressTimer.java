/*
 * Polls a VideoView on a Handler every intervalMs through ProgressCheckTask, which calls onTick
 * with the remaining milliseconds and onFinished near the end. State changes are synchronized on
 * the timer, the lock the task also takes. pause stops polling until start, suspend until resume.
 */
package ad.views;

import android.os.Handler;
import android.widget.VideoView;

public abstract class VideoProgressTimer{
    final VideoView videoView;
    final long intervalMs;
    boolean paused = false;
    boolean nearEnd = false;
    boolean suspended = false;
    long remainingMs;
    /**
     * Bound to the looper of the thread that constructs the timer, so checks run there.
     */
    Handler handler = new Handler();
    Runnable checkTask = new ProgressCheckTask(this);

    public VideoProgressTimer(VideoView videoView, long checkIntervalMs) {
        this.videoView = videoView;
        this.intervalMs = checkIntervalMs;
    }

    public synchronized final VideoProgressTimer start() {

        paused = false;
        suspended = false;
        nearEnd = false;
        handler.postDelayed(checkTask, intervalMs);
        return this;
    }

    public synchronized final void pause() {

        paused = true;
    }

    public synchronized final void suspend() {

        suspended = true;
    }

    public synchronized final void resume() {

        // Only a suspended timer re-posts, so resume on a running timer does not start a second
        // polling chain.
        if (suspended) {
            suspended = false;
            handler.postDelayed(checkTask, intervalMs);
        }
    }

    abstract public void onTick(long remainingMs);

    abstract public void onFinished();
}
