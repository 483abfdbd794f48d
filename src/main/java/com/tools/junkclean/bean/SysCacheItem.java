/*
 * Immutable record of one app's cache size with its name and icon.
 */
package com.tools.junkclean.bean;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class SysCacheItem implements Comparable {
    private final long cacheSize;
    private final String packageName;
    private final String appName;
    private final Drawable appIcon;

    public SysCacheItem(String packageName, String appName, Drawable appIcon, long cacheSize) {
        this.cacheSize = cacheSize;
        this.packageName = packageName;
        this.appName = appName;
        this.appIcon = appIcon;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Arguments are swapped, so sorting puts larger caches first: with this at 500 and o at 200,
     * Long.compare(200, 500) is negative and this sorts earlier. A non-SysCacheItem argument
     * throws ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return Long.compare(((SysCacheItem) o).getCacheSize(), cacheSize);
    }
}
