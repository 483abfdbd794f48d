package com.tools.bigfileclean.preview;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache<T> extends LruCache<T, Bitmap> {

    public BitmapLruCache() {
        // Capacity is in kilobytes to match sizeOf: an eighth of the app's heap.
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(T key, Bitmap value) {
        return value.getByteCount() / 1024;
    }
}
