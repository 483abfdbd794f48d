/*
 * Holds one app's name, package, memory figure and icon, plus an int check flag used as 1 for
 * checked and 0 for unchecked.
 */
package com.tools.appmanager.bean;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class AppListItem implements Comparable {

    private final Drawable icon;
    private final String name;
    private final String packageName;
    private final long memory;
    /**
     * Starts at 0, unchecked, since the constructor leaves it unset.
     */
    private int checked;

    public AppListItem(String name, String packageName, long memory, Drawable icon) {
        this.icon = icon;
        this.name = name;
        this.memory = memory;
        this.packageName = packageName;
    }

    /**
     * Compares the other item's memory against this one, so sorting puts the largest first. For
     * example, an item of 100 compared with one of 300 yields 1, so 100 sorts after 300.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return Long.compare(((AppListItem) o).getAppMemory(), memory);
    }

    public Drawable getAppIcon() {
        return icon;
    }

    public long getAppMemory() {
        return memory;
    }

    public String getAppName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int isChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
