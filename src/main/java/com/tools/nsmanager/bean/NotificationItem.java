/*
 * Immutable holder for one notification entry: two identifiers, the posting app's package name, a
 * title, a subtitle, an icon and a date-time string. Every field is set once in the constructor
 * and only read through getters.
 */
package com.tools.nsmanager.bean;

import android.graphics.drawable.Drawable;

public class NotificationItem {

    /**
     * The identifiers have different widths, an int id and a long notificationId, and nothing here
     * ties one to the other.
     */
    private final int id;
    private final long notificationId;
    private final Drawable appIcon;
    /**
     * dateTime is kept as a ready-made String; the constructor neither parses nor checks it.
     */
    private final String packageName, appTitle, appSubTitle, dateTime;

    public NotificationItem(int id, long notificationId, String packageName, String appTitle, String appSubTitle,
                            Drawable appIcon, String dateTime) {
        this.id = id;
        this.notificationId = notificationId;
        this.packageName = packageName;
        this.appTitle = appTitle;
        this.appSubTitle = appSubTitle;
        this.appIcon = appIcon;
        this.dateTime = dateTime;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public int getId() {
        return id;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getAppSubTitle() {
        return appSubTitle;
    }

    public String getDateTime() {
        return dateTime;
    }
}
