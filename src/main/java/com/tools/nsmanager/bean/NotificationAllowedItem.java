/*
 * Holds one installed app's display name, package name and icon, with a selected flag that can
 * change after construction.
 */
package com.tools.nsmanager.bean;

import android.graphics.drawable.Drawable;

public class NotificationAllowedItem {

    private final Drawable appIcon;
    private final String appName, packageName;
    /**
     * The only mutable field, so an item's checked state can be flipped in place without
     * rebuilding it.
     */
    private boolean selected;

    public NotificationAllowedItem(String appName, String packageName, Drawable appIcon, boolean selected) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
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

    public void setSelected(boolean val) {
        selected = val;
    }
}
