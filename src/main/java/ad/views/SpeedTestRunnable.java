/*
 * Estimates download speed by reading part of a test file and comparing the device's total
 * received bytes before and after. The result goes into ConnectionSpeed.speed and then the
 * listener is notified. On an IOException neither happens.
 */
package ad.views;

import android.net.TrafficStats;

import com.valvozo.android.ColorTvSdk;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class SpeedTestRunnable implements Runnable {

    final ConnectionSpeed.Listener callback;

    SpeedTestRunnable(ConnectionSpeed.Listener callback) {
        this.callback = callback;
    }

    @Override
    /**
     * Downloads part of a test video and measures how fast it is
     */
    public void run() {
        try (InputStream input = new URL("https://s3.amazonaws.com/assets.example/system/speedtest.mp4").openStream()) {
            byte[] buffer = new byte[1024];

            // TrafficStats counts all traffic received by the device, so other downloads running
            // during the test inflate the figure.
            long beforeBytes = TrafficStats.getTotalRxBytes();
            long beforeTime = System.nanoTime();

            //Download some of the file
            for (int i = 0; i < 1000; i++) {
                // Each read returns up to 1024 bytes, possibly fewer, so the amount is taken from
                // TrafficStats rather than from the buffer.
                input.read(buffer);
            }

            long afterTime = System.nanoTime();
            long afterBytes = TrafficStats.getTotalRxBytes();

            // Converts nanoseconds to seconds.
            float time = (afterTime - beforeTime) / 1000000000f;

            // Bytes divided by 1024 and by seconds: 512000 bytes in 2 s gives 500 / 2 = 250. The
            // first division is integer division.
            ConnectionSpeed.speed = (int) ((afterBytes - beforeBytes) / 1024 / time);

            Logger.logDebug("The connection speed is: " + ConnectionSpeed.speed + " kbps");
            this.callback.onMeasured();
        } catch (IOException e) {
            if (ColorTvSdk.isDebugMode()) {
                e.printStackTrace();
            }
        }
    }
}
