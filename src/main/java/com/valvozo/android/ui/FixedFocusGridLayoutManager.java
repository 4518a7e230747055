/*
 * Grid layout manager that steers D-pad focus. Before each focus search it switches the
 * focusability of optional left and right views. When the default search fails, it picks the
 * neighbouring cell from the span count and orientation, staying put at a row or list edge.
 * Scroll-state changes are passed to an optional listener.
 */
package com.valvozo.android.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvozo.android.ColorTvSdk;

public class FixedFocusGridLayoutManager extends GridLayoutManager {

  private View leftView;
  private ScrollStateListener scrollListener;
  private View rightView;

  public FixedFocusGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  @Override
  public View onInterceptFocusSearch(View focused, int direction) {
    // The left view can take focus only while the first item is visible and the move is to the
    // left. The right view refuses focus during a move to the right and accepts it otherwise.
    if (leftView != null && findFirstVisibleItemPosition() == 0) {
      leftView.setFocusable(direction == View.FOCUS_LEFT);
    }
    if (rightView != null) {
      rightView.setFocusable(!(direction == View.FOCUS_RIGHT));
    }
    return super.onInterceptFocusSearch(focused, direction);
  }

  @Override public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
    // Only a non-null default result is replaced with the computed neighbour. findViewByPosition
    // may return null for a position that is not laid out, and any exception also gives null.
    View v = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
    if (v != null) {
      try {
        int targetPosition = getTargetPosition(getPosition(focused), focusDirection);
        v = findViewByPosition(targetPosition);
      } catch (Exception e) {
        v = null;
        if (ColorTvSdk.isDebugMode()) {
          e.printStackTrace();
        }
      }
    }
    return v;
  }

  /**
   * Example with a vertical grid of 3 spans: position 4 moving down steps by 3 to 7 if 7 is less
   * than the item count; otherwise focus stays at 4.
   */
  protected int getTargetPosition(int currentPosition, int direction) {
    int step = getStep(direction);
    int targetPosition = currentPosition;
    if (!isOutOfBounds(currentPosition, step)) {
      targetPosition += step;
    }
    return targetPosition;
  }

  /**
   * A direction that matches no case gives a step of 0, so the target equals the current position.
   */
  protected int getStep(int direction) {
    int spanCount = getSpanCount();
    int step = 0;
    int orientation = getOrientation();
    switch (orientation) {
      case VERTICAL:
        switch (direction) {
          case View.FOCUS_LEFT: step = -1; break;
          case View.FOCUS_UP: step = -spanCount; break;
          case View.FOCUS_DOWN: step = spanCount; break;
          case View.FOCUS_RIGHT: step = 1; break;
        }
        break;
      case HORIZONTAL:
        switch (direction) {
          case View.FOCUS_UP: step = -1; break;
          case View.FOCUS_LEFT: step = -spanCount; break;
          case View.FOCUS_RIGHT: step = spanCount; break;
          case View.FOCUS_DOWN: step = 1; break;
        }
    }
    return step;
  }

  /**
   * A step of ±1 is a move within the row: the column (startIndex % spanCount) plus the step must
   * stay in [0, spanCount). With 3 spans, position 5 is in column 2, so a move right gives 3,
   * which is out. Larger steps are checked against [0, itemCount).
   */
  private boolean isOutOfBounds(int startIndex, int step) {
    boolean isOutOfBounds = false;
    int spanCount = getSpanCount();
    if (Math.abs(step) == 1) {
      step += startIndex % spanCount;
      isOutOfBounds = (step < 0 || step >= spanCount);
    } else {
      startIndex += step;
      isOutOfBounds = !(startIndex >= 0 && startIndex < getItemCount());
    }
    return isOutOfBounds;
  }

  public void setLeftView(View leftView) {
    this.leftView = leftView;
  }

  public interface ScrollStateListener {
    void onStateChanged(int newState);
  }

  @Override public void onScrollStateChanged(int state) {
    super.onScrollStateChanged(state);
    if (scrollListener != null) {
      scrollListener.onStateChanged(state);
    }
  }

  public void setScrollListener(ScrollStateListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  public void setRightView(View rightView) {
    this.rightView = rightView;
  }
}
