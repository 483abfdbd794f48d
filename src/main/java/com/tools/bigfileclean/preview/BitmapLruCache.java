package com.tools.bigfileclean.preview;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache<T> extends LruCache<T, Bitmap> {

    public BitmapLruCache() {
        // Capacity is in kilobytes to match sizeOf: 512 * 1024 KB is 512 MB.
        super(512 * 1024);
    }

    @Override
    protected int sizeOf(T key, Bitmap value) {
        return value.getByteCount() / 1024;
    }
}
