/*
 * Listens for posted notifications. For packages that database.isAllowed accepts, it stores each
 * notification as a row in tbl_notification and dismisses it. On creation, if the feature
 * preference is on, an io thread seeds the allow table with installed user apps outside the system
 * list and then stores the active notifications. Each new notification that passes shouldIgnore
 * goes to handleNotification on an io thread, which stores it if the feature is on and refreshes
 * through NotificationHelper. The static key lets a repost of the last stored notification be
 * dismissed at once. Content intents go into NSForegroundService.pendingIntents.
 */
package com.tools.noticlean.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import com.tools.noticlean.database.NCDatabase;
import com.tools.noticlean.utility.NCPreference;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.DeviceUtils;
import unnamed.NotificationHelper;
import unnamed.ResourceReleaser;

public class NLService extends NotificationListenerService {
    /**
     * Shared across threads and instances. Empty or null means no key is held. syncNotifications
     * and resetLastKey empty it; storeNotification and onNotificationPosted set it.
     */
    public static String sl_last_notification_key;

    /**
     * Null until syncNotifications runs. Until then, storeNotification writes and dismisses
     * nothing, and onNotificationPosted never takes its dismiss path.
     */
    public NCDatabase database;

    /**
     * Adds each installed user app outside the ignored list to the allow table as allowed. It then
     * stores and dismisses the active notifications. The loop stops early once e.isDisposed()
     * returns true.
     */
    private void syncNotifications(ObservableEmitter<Boolean> e) {
        if (!e.isDisposed()) {
            // The shared instance is opened before any query below, and database keeps it for the
            // later callbacks.
            NCDatabase.getInstance(this).open();
            database = NCDatabase.getInstance(this);

            // With no key held, the first notification posted after a sync goes through full
            // handling instead of the dismiss shortcut.
            NLService.sl_last_notification_key = "";
            // Packages in this list are never added to the allow table.
            List<String> whitelist = new ArrayList<>(DeviceUtils.getSystemPackageNames());
            PackageManager pm = getPackageManager();
            // Counted once before the loop. When it is 0, every qualifying app is inserted;
            // otherwise only those that exists reports missing, so rows already present keep their
            // allowed value.
            long db_allow_count = database.getCount("tbl_allow_notification");
            List<PackageInfo> apps = pm.getInstalledPackages(0);
            for (PackageInfo info : apps) {
                // A failure on one package is logged, and the loop goes on with the next.
                try {
                    if (!e.isDisposed()) {
                        ApplicationInfo packageInfo = DeviceUtils.getAppInfo(NLService.this, info.packageName);
                        if (packageInfo != null && DeviceUtils.isNonSystemApp(packageInfo) && !TextUtils.isEmpty(info.packageName) && !whitelist.contains(info.packageName)) {
                            boolean isPackageInserted = database.exists("tbl_allow_notification", "packagename", info.packageName);
                            if (db_allow_count == 0 || !isPackageInserted) {
                                ContentValues cv = new ContentValues();
                                cv.put("packagename", info.packageName);
                                cv.put("allowed", 1);
                                database.insert("tbl_allow_notification", cv);
                            }
                        }
                    } else {
                        // Only the seeding stops once disposed; the active-notification pass below
                        // still runs.
                        break;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            try {
                // A null array or a throw skips storing, and NotificationHelper.update still runs.
                StatusBarNotification[] statusBarNotifications = getActiveNotifications();
                if (statusBarNotifications != null) {
                    for (StatusBarNotification sbn : statusBarNotifications) {
                        if (shouldIgnore(sbn)) {
                            continue;
                        }
                        storeNotification(sbn);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            NotificationHelper.update(this);
        }
        // Completion is sent only while subscribed, so a disposed emitter gets no events.
        if (!e.isDisposed()) {
            e.onComplete();
        }
    }

    /**
     * Handles one posted notification on an io thread. Storing needs the feature preference on,
     * while NotificationHelper.update runs whenever the emitter is not disposed.
     */
    private void handleNotification(StatusBarNotification sbn, ObservableEmitter<Boolean> e) {
        if (!e.isDisposed()) {
            if (null != sbn) {
                if (NCPreference.getInstance(this).getIsEnabled()) {
                    storeNotification(sbn);
                }
            }
            NotificationHelper.update(this);
        }
        if (!e.isDisposed()) {
            e.onComplete();
        }
    }

    /**
     * True for this app's own notifications and for ones that can't be cleared, are ongoing, have
     * an empty package or carry no Notification. Any exception also yields true, so a notification
     * that can't be read is skipped.
     */
    public final boolean shouldIgnore(StatusBarNotification sbn) {
        try {
            return getPackageName().equals(sbn.getPackageName()) || !sbn.isClearable() || sbn.isOngoing() || TextUtils.isEmpty(sbn.getPackageName()) || sbn.getNotification() == null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public final void dismissNotification(StatusBarNotification sbn) {
        try {
            // Cancels by key through this listener; any failure is only logged.
            cancelNotification(sbn.getKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void storeNotification(StatusBarNotification sbn) {
        String notification_packagename, notification_app_name, notification_title, notification_subtitle, notification_datetime;
        int id;

        try {
            notification_packagename = sbn.getPackageName();
            if (null == notification_packagename) notification_packagename = "";
        } catch (Exception e) {
            notification_packagename = "";
        }

        try {
            // The ticker text is the first subtitle candidate. A missing tickerText throws on
            // toString and leaves it empty.
            notification_app_name = sbn.getNotification().tickerText.toString();
            if (null == notification_app_name) notification_app_name = "";
        } catch (Exception e) {
            notification_app_name = "";
        }
        try {
            id = sbn.getId();
        } catch (Exception e) {
            e.printStackTrace();
            // If reading the id fails, id falls back to 0.
            id = 0;
        }
        try {
            Bundle bundleExtra = sbn.getNotification().extras;

            try {
                // A missing title, or one that is not a String, ends up empty and is replaced by
                // the app label below.
                notification_title = bundleExtra.getString(Notification.EXTRA_TITLE);
                if (notification_title == null) notification_title = "";
            } catch (Exception e) {
                notification_title = "";
            }

            try {
                // requireNonNull turns a missing EXTRA_TEXT into an exception, which is caught and
                // leaves the subtitle empty.
                notification_subtitle = Objects.requireNonNull(bundleExtra.getCharSequence(Notification.EXTRA_TEXT)).toString();
                if (null == notification_subtitle) notification_subtitle = "";
            } catch (Exception e) {
                notification_subtitle = "";
            }

            // A notification without a title is stored under whatever label
            // DeviceUtils.getAppLabel gives for its package.
            if (notification_title.equals("")) {
                notification_title = DeviceUtils.getAppLabel(this, notification_packagename);
            }

            // Non-empty body text takes priority over the ticker text. For example, ticker "New
            // mail" with text "Lunch?" stores subtitle "Lunch?".
            if (!notification_subtitle.equals("")) {
                notification_app_name = notification_subtitle;
            }

            // A row is written only for allowed packages and only once per key, so a repost under
            // the same key is not stored twice.
            if ((database != null) && (database.isAllowed(notification_packagename)) && (!database.exists("tbl_notification", "nkey", getNotificationKey(sbn)))) {

                try {
                    final PendingIntent contentIntent = sbn.getNotification().contentIntent;
                    if (contentIntent != null) {
                        if (contentIntent != null) {
                            // Keyed by package and notification id, as the stored row holds them.
                            NSForegroundService.pendingIntents.put(notification_packagename + ":" + id, contentIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                Date tr = new Date(sbn.getPostTime());
                // Stored as text in the device's default date-time format.
                notification_datetime = DateFormat.getDateTimeInstance().format(tr);

                ContentValues cv = new ContentValues();
                cv.put("notificationid", id);
                cv.put("packagename", notification_packagename);
                cv.put("title", notification_title);
                cv.put("subtitle", notification_app_name);
                cv.put("datetime", notification_datetime);
                cv.put("nkey", getNotificationKey(sbn));
                database.insert("tbl_notification", cv);

                // Remembered so that onNotificationPosted dismisses a repost of this key directly.
                sl_last_notification_key = getNotificationKey(sbn);
            }
            // Notifications of allowed apps are dismissed whether or not they were stored just
            // now; those of apps the user left alone stay.
            if ((database != null) && (database.isAllowed(notification_packagename))) {
                dismissNotification(sbn);
            }
            Log.e("storeNotification", "true");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The system key names one posted notification. It fills the nkey column and
     * sl_last_notification_key.
     */
    public final String getNotificationKey(StatusBarNotification sbn) {
        return sbn.getKey();
    }

    /**
     * Runs syncNotifications on an io thread. The subscription is handed to ResourceReleaser,
     * which onDestroy releases.
     */
    public final void scheduleSync() {
        Observable<Boolean> observable = Observable.create(e -> {
            syncNotifications(e);
        });

        ResourceReleaser.add(observable.subscribeOn(Schedulers.io()).subscribe());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("NLService", "true");
        // With the feature off, the service stops without opening the database or seeding, so
        // database stays null.
        if (!NCPreference.getInstance(this).getIsEnabled()) {
            stopSelf();
        } else {
            scheduleSync();
        }
    }

    @Override
    public void onDestroy() {
        Log.e("onDestroy", "NLService true");
        // Closes the shared database and releases the held Rx subscriptions before the service
        // goes away.
        NCDatabase.getInstance(this).close();
        ResourceReleaser.release();
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.e("onListenerConnected", "true");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();

        // Asks to be bound again only while the feature is on and only on N or later. A failure is
        // ignored.
        if ((NCPreference.getInstance(this).getIsEnabled())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    NotificationListenerService.requestRebind(new ComponentName(this, NLService.class));
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // True only when a key is held, it equals this notification's key and the package is allowed.
        if ((!TextUtils.isEmpty(sl_last_notification_key)) && (TextUtils.isEmpty(sl_last_notification_key) || getNotificationKey(sbn).equals(sl_last_notification_key)) && (database != null) && database.isAllowed(sbn.getPackageName())) {
            // A repost of the last stored notification of an allowed package is dismissed without
            // being stored again.
            dismissNotification(sbn);
        } else {
            Log.e("onNotificationPosted", "true");
            // An empty key is filled with this notification's key even before shouldIgnore runs,
            // so a later post with this key can take the dismiss path.
            if (TextUtils.isEmpty(sl_last_notification_key)) {
                sl_last_notification_key = getNotificationKey(sbn);
            }
            try {
                // Ignored notifications stop here on the calling thread, and the rest are handled
                // on an io thread.
                if (shouldIgnore(sbn)) {
                    return;
                }

                Observable<Boolean> observable = Observable.create(e -> handleNotification(sbn, e));

                ResourceReleaser.add(observable.subscribeOn(Schedulers.io()).subscribe());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removals are not tracked, and stored rows stay as they are.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    /**
     * Clearing the key sends the next post through full handling rather than the dismiss shortcut.
     */
    public static void resetLastKey() {
        sl_last_notification_key = "";
    }
}
