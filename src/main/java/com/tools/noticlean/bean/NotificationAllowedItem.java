/*
 * Holds one app's name, package name and icon, fixed at construction, plus a selected flag. The
 * settings adapter flips that flag when its switch changes and saves the same value to the
 * database.
 */
package com.tools.noticlean.bean;

import android.graphics.drawable.Drawable;

public class NotificationAllowedItem {
    private final String appName;
    private final String packageName;
    private final Drawable appIcon;
    /**
     * The only mutable field; it changes only through setSelected.
     */
    private boolean selected;

    public NotificationAllowedItem(String name, String packageName, Drawable icon, boolean selected) {
        appName = name;
        this.packageName = packageName;
        appIcon = icon;
        this.selected = selected;
    }

    public Drawable getAppIcon() {
        return appIcon;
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

}
