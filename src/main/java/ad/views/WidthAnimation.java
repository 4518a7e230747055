/*
 * Animates a view's layout width from zero up to a target width, setting the width on each frame
 * and requesting a new layout. For example, with a target of 400 and time 0.25, the width is 100.
 */
package ad.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class WidthAnimation extends Animation {
    final View view;
    final int targetWidth;

    WidthAnimation(View view, int targetWidth) {
        super();
        this.view = view;
        this.targetWidth = targetWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int newWidth = (int) (targetWidth * interpolatedTime);
        view.getLayoutParams().width = newWidth;
        view.requestLayout();
    }
}
