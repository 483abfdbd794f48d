package com.tools.nsmanager.bean;

/**
 * One stored notification as read back from tbl_notification: row id, the id the posting app gave
 * the notification, its package, title, text and the formatted post time.
 */
public class NotificationObject {
    private final int id;
    private final long notificationId;
    private final String packageName;
    private final String title;
    private final String text;
    private final String postTime;

    public NotificationObject(int id, long nid, String packageName, String title, String subtitle, String datetime) {
        this.id = id;
        notificationId = nid;
        this.packageName = packageName;
        this.title = title;
        text = subtitle;
        postTime = datetime;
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

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getPostTime() {
        return postTime;
    }
}
