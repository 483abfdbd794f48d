package com.tools.network.speedtest.util;

import com.tools.network.speedtest.data.SampleContainer;

/**
 * Parameters of the download phase: the file to fetch, with how many parallel streams, and the
 * container that receives the bandwidth samples (kbit/s) while it runs.
 */
public class SpeedtestParameters {

    /** One download stream, or threadCount streams at once. */
    public enum ThreadingMode {
        SINGLE, MULTI
    }

    /** STANDARD: each sample is all bytes received so far over all time elapsed since the start. */
    public enum AverageMode {
        STANDARD
    }

    /** Longest the download phase may run, in ms. */
    public static final int MAX_DURATION_MS = 15000;
    /** Time between two bandwidth samples, in ms. */
    public static final int SAMPLE_INTERVAL_MS = 250;
    /** Longest a connect or a read may block, in ms. */
    public static final int TIMEOUT_MS = 5000;

    private String url;
    private ThreadingMode threadingMode = ThreadingMode.SINGLE;
    private int threadCount = 1;
    private AverageMode averageMode = AverageMode.STANDARD;
    private final SampleContainer<Integer> bandwidthSampleContainer = new SampleContainer<>();

    /** The URL of the file that every stream downloads. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ThreadingMode getThreadingMode() {
        return threadingMode;
    }

    public void setThreadingMode(ThreadingMode threadingMode) {
        this.threadingMode = threadingMode;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public AverageMode getAverageMode() {
        return averageMode;
    }

    public void setAverageMode(AverageMode averageMode) {
        this.averageMode = averageMode;
    }

    public SampleContainer<Integer> getBandwidthSampleContainer() {
        return bandwidthSampleContainer;
    }
}
