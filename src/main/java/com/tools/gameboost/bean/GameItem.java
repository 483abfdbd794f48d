package com.tools.gameboost.bean;

import android.graphics.drawable.Drawable;

/**
 * Read-only holder for one installed app in the game lists: display name, package name and icon.
 */
public class GameItem {

    private Drawable appIcon;
    private String appName;
    private String packageName;

    public GameItem(String name, String packageName, Drawable appIcon) {
        this.appName = name;
        this.packageName = packageName;
        this.appIcon = appIcon;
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
}
