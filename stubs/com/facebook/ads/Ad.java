package com.facebook.ads;

/**
 * Stand-in for Audience Network's ad type (the ad SDK is not rebuilt), as its listeners name it.
 */
public interface Ad {
}
