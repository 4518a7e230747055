/*
 * One poll of a VideoProgressTimer, run on its handler: while neither paused nor suspended it
 * recomputes the remaining time, then either finishes or ticks and re-posts itself.
 */
package ad.views;

class ProgressCheckTask implements Runnable {
	final VideoProgressTimer timer;

	ProgressCheckTask(VideoProgressTimer timer) {
		this.timer = timer;
	}

	@Override
	public void run() {
		synchronized (timer) {

			if (!timer.paused && !timer.suspended) {
				// Example: duration 30000 and position 29800 give 200 ms remaining.
				timer.remainingMs = timer.videoView.getDuration() - timer.videoView.getCurrentPosition();

				// all right, stop now
				// (at most 300 ms left and playback has stopped)
				if (timer.remainingMs <= 300 && !timer.videoView.isPlaying()) {

					timer.nearEnd = true;
					timer.onFinished();
				} else {
					timer.onTick(timer.remainingMs);
					timer.handler.postDelayed(timer.checkTask, timer.intervalMs);
				}
			}
		}
	}
}
