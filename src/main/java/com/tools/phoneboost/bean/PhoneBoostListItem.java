/*
 * Holds one app entry for the boost list: icon, name, package name, memory amount and a mutable
 * selected flag. compareTo orders items by memory in descending order, so a sort puts the largest
 * users first.
 */
package com.tools.phoneboost.bean;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class PhoneBoostListItem implements Comparable {

    private final Drawable appIcon;
    private final String appName;
    private final String packageName;
    private final long appMemory;
    /**
     * Defaults to true, so items built with the four-argument constructor start checked.
     */
    private boolean selected = true;

    public PhoneBoostListItem(String appName, String packageName, long appMemory,
                              Drawable appIcon) {
        this.appName = appName;
        this.packageName = packageName;
        this.appMemory = appMemory;
        this.appIcon = appIcon;
    }

    public PhoneBoostListItem(String appName, String packageName, long appMemory,
                              Drawable appIcon, boolean selected) {
        this.appName = appName;
        this.packageName = packageName;
        this.appMemory = appMemory;
        this.appIcon = appIcon;
        this.selected = selected;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public long getAppMemory() {
        return appMemory;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Throws ClassCastException if o is not a PhoneBoostListItem. For example, with this item
        // at 100 and the other at 300, the method returns 1 and this item sorts after the larger
        // one.
        long temp = ((PhoneBoostListItem) o).getAppMemory();
        if (temp < appMemory) {
            return -1;
        } else if (temp == appMemory) {
            return 0;
        } else {
            return 1;
        }
    }
}
