package com.tools.network.speedtest.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Measures the connection to the test server: ping as the time a TCP connect takes, bandwidth as a
 * timed HTTP download over one or several streams. Both calls block; run them off the UI thread.
 */
public class Test {
    private static final String TAG = "SpeedTest";

    /**
     * Connects to the server's host and port {@link PingtestParameters#COUNT} times and returns
     * the mean connect time in ms over the attempts that succeeded, or -1 if none did.
     */
    public double ping(PingtestParameters parameters) {
        String host;
        int port;
        try {
            URL url = new URL(parameters.getUrl());
            host = url.getHost();
            port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        } catch (IOException e) {
            Log.e(TAG, "bad server url " + parameters.getUrl(), e);
            return -1;
        }
        double total = 0;
        int replies = 0;
        for (int i = 0; i < PingtestParameters.COUNT; i++) {
            try (Socket socket = new Socket()) {
                long start = System.nanoTime();
                socket.connect(new InetSocketAddress(host, port), PingtestParameters.TIMEOUT_MS);
                total += (System.nanoTime() - start) / 1e6;
                replies++;
            } catch (IOException e) {
                Log.d(TAG, "ping failed: " + e);
            }
        }
        return replies > 0 ? total / replies : -1;
    }

    /**
     * Downloads the file with one stream, or threadCount streams in MULTI mode, until every stream
     * ends or {@link SpeedtestParameters#MAX_DURATION_MS} passes. Every
     * {@link SpeedtestParameters#SAMPLE_INTERVAL_MS}, and once at the end, adds the bandwidth in
     * kbit/s to the parameters' sample container. Returns the last sample.
     */
    public int speed(SpeedtestParameters parameters) {
        int streams = parameters.getThreadingMode() == SpeedtestParameters.ThreadingMode.MULTI
                ? Math.max(1, parameters.getThreadCount()) : 1;
        AtomicLong received = new AtomicLong();
        List<HttpURLConnection> connections = new ArrayList<>();
        ExecutorService pool = Executors.newFixedThreadPool(streams);
        long start = System.nanoTime();
        for (int i = 0; i < streams; i++) {
            pool.execute(() -> download(parameters.getUrl(), received, connections));
        }
        pool.shutdown();
        int sample = 0;
        try {
            while (!pool.awaitTermination(SpeedtestParameters.SAMPLE_INTERVAL_MS, TimeUnit.MILLISECONDS)) {
                sample = bandwidth(received.get(), System.nanoTime() - start);
                parameters.getBandwidthSampleContainer().add(sample);
                if (System.nanoTime() - start >= SpeedtestParameters.MAX_DURATION_MS * 1_000_000L) {
                    // Time is up: close the streams that still run.
                    synchronized (connections) {
                        for (HttpURLConnection connection : connections) {
                            connection.disconnect();
                        }
                    }
                    pool.shutdownNow();
                    pool.awaitTermination(SpeedtestParameters.TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    break;
                }
            }
        } catch (InterruptedException e) {
            pool.shutdownNow();
            Thread.currentThread().interrupt();
        }
        sample = bandwidth(received.get(), System.nanoTime() - start);
        parameters.getBandwidthSampleContainer().add(sample);
        return sample;
    }

    /** Bytes over nanoseconds as kbit/s (bits per ms), the STANDARD average. */
    static int bandwidth(long bytes, long nanos) {
        double ms = Math.max(1.0, nanos / 1e6);
        return (int) (bytes * 8 / ms);
    }

    /** One stream: reads the whole body, counting the bytes into {@code received}. */
    private static void download(String address, AtomicLong received, List<HttpURLConnection> connections) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(SpeedtestParameters.TIMEOUT_MS);
            connection.setReadTimeout(SpeedtestParameters.TIMEOUT_MS);
            connection.setUseCaches(false);
            synchronized (connections) {
                connections.add(connection);
            }
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream()) {
                int n;
                while ((n = in.read(buffer)) != -1 && !Thread.currentThread().isInterrupted()) {
                    received.addAndGet(n);
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "download stream ended: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
