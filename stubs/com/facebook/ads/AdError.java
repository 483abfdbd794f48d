package com.facebook.ads;

/**
 * Stand-in for Audience Network's load error (the ad SDK is not rebuilt), as its listener names it.
 */
public class AdError {
}
