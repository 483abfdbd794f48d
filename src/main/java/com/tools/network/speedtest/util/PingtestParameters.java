package com.tools.network.speedtest.util;

/**
 * Parameters of the ping phase: the server whose TCP connect time is measured, how many times,
 * and how long one attempt may take.
 */
public class PingtestParameters {
    /** Connect attempts per ping test. */
    public static final int COUNT = 4;
    /** Longest one connect attempt may take, in ms. */
    public static final int TIMEOUT_MS = 2000;

    private String url;

    /** The server's URL; its host and port are the ping target. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
