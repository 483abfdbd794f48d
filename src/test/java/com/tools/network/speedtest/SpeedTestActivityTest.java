/*
 * Robolectric test that points the speed test screen at a local HTTP server through the
 * "speedtest_server" preference, taps the test button and polls the main looper until the status
 * reads "Completed". It then checks how many download requests reached the server and that the
 * progress bar and the button are back to normal.
 */
package com.tools.network.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** The speed test, started by its Intent, against a small HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {
    private HttpServer server;

    @After
    public void stopServer() {
        // Port 0 asks the system for any free port, which is read back for the URL.
        server.stop(0);
    }

    @Test
    public void startPingsThenDownloadsOverFiveStreamsAndCompletes() throws Exception {
        AtomicInteger downloads = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Five pool threads let five simultaneous downloads be served in parallel.
        server.setExecutor(Executors.newFixedThreadPool(5));
        server.createContext("/download", exchange -> {
            // Counts every request that reaches /download.
            downloads.incrementAndGet();
            // The fixed length of 65536 tells the client exactly how many bytes to read.
            exchange.sendResponseHeaders(200, 65536);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[65536]);
            }
        });
        server.start();
        // The activity reads the server URL from this default preference; commit writes it before
        // the activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("speedtest_server", "http://127.0.0.1:" + server.getAddress().getPort() + "/download")
                .commit();

        SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpeedTestActivity.class)).setup().get();
        TextView status = activity.findViewById(R.id.test_fragment_status_label);
        activity.findViewById(R.id.btnTest).performClick();
        // While the test runs the button is off, so a second tap cannot queue a second full test.
        assertFalse(activity.findViewById(R.id.btnTest).isEnabled());
        long end = System.currentTimeMillis() + 20000;
        // The status is polled for at most 20 seconds, idling the main looper between checks.
        while (!"Completed".contentEquals(status.getText()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Completed", status.getText().toString());
        // Exactly five requests: one per download stream.
        assertEquals(5, downloads.get());
        // At the end the progress bar no longer shows an indeterminate state.
        assertFalse(((ProgressBar) activity.findViewById(R.id.main_progressbar_time)).isIndeterminate());
        assertTrue(activity.findViewById(R.id.btnTest).isEnabled());
    }
}
