/*
 * Holds one stored notification as an immutable record: a row id, a notification id, the package,
 * a title, a subtitle, an icon and a date-time string. The list adapter reads the icon, title,
 * subtitle, date-time and id from it.
 */
package com.tools.noticlean.bean;

import android.graphics.drawable.Drawable;

public class NotificationItem {
    private final int id;
    private final String appTitle, appSubTitle;
    private final String packageName;
    private final long notificationId;
    private final Drawable appIcon;
    /**
     * Kept as text, and the list adapter shows it as given without formatting it.
     */
    private final String dateTime;

    /**
     * Takes the int row id first and the long notification id second, then the package, title,
     * subtitle, icon and date-time, in that order.
     */
    public NotificationItem(int id, long nid, String packageName, String title, String subTitle, Drawable icon, String dateTime) {
        this.id = id;
        notificationId = nid;
        this.packageName = packageName;
        appTitle = title;
        appSubTitle = subTitle;
        appIcon = icon;
        this.dateTime = dateTime;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppSubTitle() {
        return appSubTitle;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getDateTime() {
        return dateTime;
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
}
