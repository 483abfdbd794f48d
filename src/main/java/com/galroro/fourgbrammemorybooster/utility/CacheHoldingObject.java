package com.galroro.fourgbrammemorybooster.utility;

import java.io.Serializable;

/**
 * The running cache total (in kB) that the cache scan hands to the screen in a message.
 */
public class CacheHoldingObject implements Serializable {

    private final long cacheSize;

    public CacheHoldingObject(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public float getCacheSize() {
        return cacheSize;
    }
}
