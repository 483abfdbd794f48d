/*
 * Tests of the speed test helpers against servers on 127.0.0.1. The first test runs a five-stream
 * download from an HTTP server that sends each body in four paced chunks. It bounds the returned
 * kbit/s by the total bits over measured times and checks the samples pushed to a registered
 * container. The second test times a connect to an open socket, then checks that the same URL
 * gives -1 for ping and 0 for bandwidth once the socket is closed.
 */
package com.tools.network.speedtest.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tools.network.speedtest.data.Pushable;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/** Ping and download measurement against servers on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SpeedMeasurementTest {
    /**
     * 16 KiB per chunk, so each body is 4 x 16384 = 65536 bytes.
     */
    private static final int CHUNK = 16384;

    @org.junit.Test
    public void downloadSumsEveryStreamOverTheElapsedTimeAndPushesSamples() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(5));
        // Four chunks with 100 ms between them: each stream takes at least 300 ms.
        server.createContext("/file", exchange -> {
            exchange.sendResponseHeaders(200, 4 * CHUNK);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 4; i++) {
                    out.write(new byte[CHUNK]);
                    // Flushing sends each chunk before the pause, so the client reads it while the
                    // server sleeps.
                    out.flush();
                    if (i < 3) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // On interrupt the handler returns without sending the remaining
                            // chunks.
                            return;
                        }
                    }
                }
            }
        });
        server.start();
        SpeedtestParameters parameters = new SpeedtestParameters();
        parameters.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/file");
        parameters.setThreadingMode(SpeedtestParameters.ThreadingMode.MULTI);
        parameters.setThreadCount(5);
        List<Integer> pushed = new ArrayList<>();
        // The recorder receives every push from the bandwidth sample container.
        parameters.getBandwidthSampleContainer().registerDataContainer(new Recorder(pushed));

        long start = System.nanoTime();
        // Test here is the speed test class from this package; that is why the JUnit annotation is
        // written fully qualified.
        int last = new Test().speed(parameters);
        // The outer time includes setup, so it is at least the time the measurement itself can
        // take.
        double outerMs = (System.nanoTime() - start) / 1e6;
        server.stop(0);

        // 5 streams x 4 chunks x 16384 bytes x 8 = 2621440 bits; bits per ms equals kbit/s.
        long bits = 5L * 4 * CHUNK * 8;
        // Dividing by the outer time gives the lowest possible rate; for example, 500 ms gives
        // 5242.
        assertTrue(last + " kbit/s, " + outerMs + " ms", last >= (int) (bits / outerMs));
        // Each stream waits 3 x 100 ms, so the rate is at most 2621440 / 300 = 8738.
        assertTrue(last + " kbit/s", last <= bits / 300);
        // Each sample added to the container is pushed once.
        assertEquals(parameters.getBandwidthSampleContainer().size(), pushed.size());
        assertTrue(pushed.size() >= 2);
        // The returned value is the last sample pushed.
        assertEquals(last, (int) pushed.get(pushed.size() - 1));
    }

    @org.junit.Test
    public void pingTimesTheConnectAndAClosedPortGivesNoPingAndNoBandwidth() throws Exception {
        String url;
        // The socket's backlog of 50 completes connects even though accept is never called.
        try (ServerSocket open = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"))) {
            url = "http://127.0.0.1:" + open.getLocalPort() + "/";
            PingtestParameters ping = new PingtestParameters();
            ping.setUrl(url);
            double ms = new Test().ping(ping);
            // The result lies between 0 and the timeout.
            assertTrue(ms >= 0 && ms < PingtestParameters.TIMEOUT_MS);
        }
        PingtestParameters ping = new PingtestParameters();
        ping.setUrl(url);
        // With the socket closed the connect fails, and ping returns -1.
        assertEquals(-1, new Test().ping(ping), 0);
        SpeedtestParameters speed = new SpeedtestParameters();
        speed.setUrl(url);
        // The failed download gives 0, but a sample is still recorded.
        assertEquals(0, new Test().speed(speed));
        assertFalse(speed.getBandwidthSampleContainer().isEmpty());
    }

    /** Keeps the newest sample of every push. */
    private static final class Recorder implements Pushable<ArrayList<Integer>> {
        private final List<Integer> pushed;

        Recorder(List<Integer> pushed) {
            this.pushed = pushed;
        }

        @Override
        public void reset() {
        }

        @Override
        public void push(ArrayList<Integer> samples) {
            // Only the last element of each pushed list is kept.
            pushed.add(samples.get(samples.size() - 1));
        }

        @Override
        public void setMultiplier(Double multiplier) {
        }

        @Override
        public Double getMultiplier() {
            // The multiplier is always 1.0; setMultiplier ignores its argument.
            return 1.0;
        }
    }
}
