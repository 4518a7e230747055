/*
 * Shows and removes a single ProgressFragment overlay on an activity's decor view, tracked in one
 * static field. Both show methods dismiss any current overlay first and then add a new fragment;
 * they differ only in the boolean passed to newInstance. isShowing just checks whether the static
 * field is set.
 */
package ad.views;

import android.app.Activity;
import android.view.View;

import com.valvozo.android.ui.ProgressFragment;

public class FragmentHelper {

    private static ProgressFragment fragment;

    public static void showOverlay(Activity activity) {
        dismiss(activity);

        View rootView = activity.getWindow().getDecorView();
        // Gives the decor view a fixed id so that transaction.add can use it as the container id.
        // This is reapplied on every show.
        rootView.setId(99);

        android.app.FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        fragment = ProgressFragment.newInstance(true);
        transaction.add(rootView.getId(), fragment);
        transaction.commit();
    }

    public static void showOpaqueOverlay(Activity activity) {
        dismiss(activity);

        View rootView = activity.getWindow().getDecorView();
        rootView.setId(99);

        android.app.FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        fragment = ProgressFragment.newInstance(false);
        transaction.add(rootView.getId(), fragment);
        transaction.commit();
    }

    public static void dismiss(Activity activity) {
        dismissWithListener(activity, null);
    }

    public static void dismissWithListener(Activity activity, ProgressFragment.DismissListener listener) {
        // With no overlay present, the listener is neither attached nor stored anywhere.
        if (fragment != null) {
            fragment.setDismissListener(listener);
            android.app.FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where a plain commit would throw.
            transaction.commitAllowingStateLoss();
            // Clearing the field makes isShowing return false and turns a repeated dismiss into a
            // no-op.
            fragment = null;
        }
    }

    public static boolean isShowing() {
        return fragment != null;
    }
}
