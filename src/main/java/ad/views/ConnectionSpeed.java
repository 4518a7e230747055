package ad.views;

/**
 * The result of the last speed test, written by SpeedTestRunnable and read through NetworkMonitor.
 */
final class ConnectionSpeed {

    /**
     * KB per second; 0 until a test has finished. Volatile because the test writes it on its own
     * thread while sessions read it on the network thread.
     */
    static volatile int speed = 0;

    private ConnectionSpeed() {
    }

    /**
     * Told once a test has finished and speed holds its result. Not called when the test fails.
     */
    interface Listener {
        void onMeasured();
    }
}
