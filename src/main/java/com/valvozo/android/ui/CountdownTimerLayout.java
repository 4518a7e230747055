/*
 * Countdown overlay showing a progress bar draining from a total number of milliseconds, a seconds
 * label, and a close icon that replaces the label when showClose is called. setTotalMillis fills
 * the bar and fixes the upper bound for the label, after which setProgress receives the remaining
 * milliseconds.
 */
package com.valvozo.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvozo.android.R;

public class CountdownTimerLayout extends FrameLayout {

  private int totalMillis;
  private ProgressBar progressBar;
  private TextView timerText;
  private ImageView closeIcon;
  private View progressBackground;

  public CountdownTimerLayout(Context context) {
    this(context, null);
  }

  public CountdownTimerLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CountdownTimerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public CountdownTimerLayout(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    LayoutInflater.from(context).inflate(R.layout.color_tv_countdown_timer, this, true);
    this.progressBar = (ProgressBar) findViewById(R.id.pbTimer);
    this.timerText = (TextView) findViewById(R.id.tvTimer);
    this.closeIcon = (ImageView) findViewById(R.id.ivClose);
    this.progressBackground = findViewById(R.id.progressBackground);
  }

  /**
   * Sets the maximum and the current progress to the same value, so the bar starts full. It must
   * run before setProgress, because the label clamp reads totalMillis.
   */
  public void setTotalMillis(int totalMillis) {
    this.totalMillis = totalMillis;
    this.progressBar.setMax(totalMillis);
    this.progressBar.setProgress(totalMillis);
  }

  public int getTotalMillis() {
    return this.totalMillis;
  }

  public void setProgress(int progress) {
    progressBar.setProgress(progress);
    // Rounds the remaining time up by whole seconds, then caps it at the total. With a total of
    // 5000, a progress of 4200 shows 5, 5000 shows 5 (6 capped), 999 shows 1 and 0 shows 1.
    int seconds = progress / 1000 + 1;
    int totalSeconds = totalMillis / 1000;
    if (seconds > totalSeconds) {
      seconds = totalSeconds;
    }
    timerText.setText(String.valueOf(seconds));
  }

  public void showClose() {
    timerText.setVisibility(GONE);
    closeIcon.setVisibility(VISIBLE);
    progressBar.setProgress(0);
  }

  /**
   * Leaves the seconds label as it is; only the close icon, the bar and its background are hidden.
   */
  public void hideControls() {
    closeIcon.setVisibility(GONE);
    progressBar.setVisibility(GONE);
    progressBackground.setVisibility(GONE);
  }

  public void showControls() {
    closeIcon.setVisibility(VISIBLE);
    progressBar.setVisibility(VISIBLE);
    progressBackground.setVisibility(VISIBLE);
  }
}
