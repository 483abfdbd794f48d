package com.tools.gameboost.bean;

import android.graphics.drawable.Drawable;

/**
 * Read-only holder for one installed app in the game lists: display name, package name and icon,
 * and the tile type of the launcher's grid (0 a game, 1 the "add game" tile).
 */
public class GameItem {

    private Drawable appIcon;
    private String appName;
    private String packageName;
    private int type;

    public GameItem(String name, String packageName, Drawable appIcon, int type) {
        this.appName = name;
        this.packageName = packageName;
        this.appIcon = appIcon;
        this.type = type;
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

    public int getType() {
        return type;
    }
}
