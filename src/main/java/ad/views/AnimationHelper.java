/*
 * Starts view animations that keep their end state. scaleView grows or shrinks a view about its
 * own centre on a decelerating curve, and animateWidth runs a WidthAnimation that resizes the
 * view's layout width and reports to the given listener.
 */
package ad.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

public class AnimationHelper {
    public static void scaleView(View view, float fromScale, float toScale, int animationDurationMillis) {
        // Pivots at 0.5 of the view's own width and height, so the view scales about its centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setDuration(animationDurationMillis);
        scaleAnimation.setFillEnabled(true);
        // Fill-after holds the last frame; without it the view would snap back to its original
        // size at the end.
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
    }

    public static void animateWidth(View view, int newWidth, int animationDurationMillis,
                                    Animation.AnimationListener listener) {
        Animation animation = new WidthAnimation(view, newWidth);
        animation.setDuration(animationDurationMillis);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
