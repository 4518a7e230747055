package ad.views;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks for the SDK: whether a connection is up, and the connection speed sent with each
 * session. The speed is measured once per session, in the background.
 */
public class NetworkMonitor {

    /**
     * Told when a new speed measurement is available, so it can be sent.
     */
    public interface Callback {
        void onUpdate();
    }

    /**
     * Whether a speed test has been started since the last reset.
     */
    private static boolean testStarted = false;

    /**
     * Needs the ACCESS_NETWORK_STATE permission. False when there is no active network or it is
     * not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns the last measured speed in KB per second, 0 while none is known. The first call
     * after a reset also starts a speed test on a new thread; when it finishes, callback.onUpdate
     * runs on that thread. Later calls only read the value.
     */
    public static int getConnectionSpeed(Callback callback) {
        synchronized (NetworkMonitor.class) {
            if (!testStarted) {
                testStarted = true;
                new BackgroundExecutor().execute(new SpeedTestRunnable(new MeasuredListener(callback)));
            }
        }
        return ConnectionSpeed.speed;
    }

    /**
     * Forgets the measured speed, so the next getConnectionSpeed measures again. Called when a
     * session ends.
     */
    public static synchronized void reset() {
        testStarted = false;
        ConnectionSpeed.speed = 0;
    }

    private static final class MeasuredListener implements ConnectionSpeed.Listener {
        final Callback callback;

        MeasuredListener(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onMeasured() {
            callback.onUpdate();
        }
    }
}
