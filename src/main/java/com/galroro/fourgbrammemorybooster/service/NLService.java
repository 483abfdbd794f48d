/*
 * A notification listener that records and cancels notifications from packages the NCDatabase
 * marks as blocked. onNotificationPosted filters by key and by shouldIgnore, then passes each
 * notification as a Message to a background HandlerThread. There NotificationHandler calls
 * saveBlockedNotification, but only during the six-second startup window or while the cleaner
 * preference is enabled. saveBlockedNotification stores a row, keeps the content intent in
 * NSForegroundService.hashPendingIntents, starts NSForegroundService and cancels the notification.
 * On creation the database is opened on an io thread, which then seeds tbl_allow_notification with
 * user apps. The static key field is shared by every path.
 */
package com.galroro.fourgbrammemorybooster.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.galroro.fourgbrammemorybooster.rx.DisposableManager;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.tools.noticlean.database.NCDatabase;
import com.tools.noticlean.utility.NCPreference;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RequiresApi(18)
public class NLService extends NotificationListenerService {

    /**
     * Holds the key of the last notification recorded. Empty means none. A posted notification
     * with the same key is cancelled without being processed. clearOldKey and openDatabase2 reset
     * it to empty.
     */
    public static volatile String mPreviousNotificationKey;

    private boolean starting = false;
    private HandlerThread handlerThread;
    private NotificationHandler handler;
    /**
     * Null until openDatabase2 has run on the io thread. Until then saveBlockedNotification stores
     * and cancels nothing.
     */
    private NCDatabase database;

    public static void clearOldKey() {
        mPreviousNotificationKey = "";
    }

    private void cancelNotificationCompat(StatusBarNotification sbn) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            } else {
                cancelNotification(sbn.getKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before Lollipop the key is built by hand. For example, package com.example with id 5 and no
     * tag gives "com.example|5|null|" followed by the app name.
     */
    private String getNotificationKey(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return sbn.getPackageName() + "|" + sbn.getId() + "|" + sbn.getTag() + "|" +
                    Utility.getAppName(this, sbn.getPackageName());
        } else {
            return sbn.getKey();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The thread and handler exist before onCreate and before any listener callback.
        initHandlerThread();
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        openDatabaseAsync();
    }

    @Override
    public void onDestroy() {
        // Closes the shared database and disposes every subscription in DisposableManager,
        // including the database open if it is still running.
        NCDatabase.getInstance(this).closeDatabase();
        DisposableManager.dispose();
        if (handlerThread != null) {
            try {
                handlerThread.quit();
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // While starting is true, replayed notifications are handled even when the cleaner
        // preference is off. The delayed endStartup clears the flag after 6000 ms.
        this.starting = true;
        try {
            StatusBarNotification[] allNotifications = getActiveNotifications();
            if (allNotifications != null) {
                for (StatusBarNotification allNotification : allNotifications) {
                    try {
                        // Every active notification is fed through the normal posting path, and
                        // one failing notification does not stop the replay.
                        onNotificationPosted(allNotification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            new Handler().postDelayed(this::endStartup, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        this.starting = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // On Nougat and later, a disconnected listener asks the system to bind it again.
                requestRebind(new ComponentName(this, NLService.class));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Trace with the key empty: notification A sets the key to A and is processed. A later
        // post with key A is only cancelled. A post with key B is processed, but the key changes
        // only when saveBlockedNotification records B.
        if (TextUtils.isEmpty(mPreviousNotificationKey) ||
                (!TextUtils.isEmpty(mPreviousNotificationKey) && !getNotificationKey(sbn).equals(mPreviousNotificationKey))) {
            Log.i("NotifyService", "got notification");
            if (TextUtils.isEmpty(mPreviousNotificationKey)) {
                mPreviousNotificationKey = getNotificationKey(sbn);
            }
            try {
                if (!shouldIgnore(sbn)) {
                    // Recreates the thread or handler if either is missing. If creation failed,
                    // the handler stays null and the notification is dropped.
                    initHandlerThread();

                    if (handler != null) {
                        // Messages are handled one at a time, in order, on the background thread.
                        Message msg = handler.obtainMessage();
                        msg.obj = sbn;
                        handler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cancelNotificationCompat(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    private void initHandlerThread() {
        try {
            if (this.handlerThread == null) {
                this.handlerThread = new HandlerThread("NLService", Process.THREAD_PRIORITY_BACKGROUND);
                this.handlerThread.start();
            }

            if (this.handler == null) {
                this.handler = new NotificationHandler(this.handlerThread.getLooper());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openDatabaseAsync() {
        // The subscription's disposable is kept in DisposableManager, so onDestroy can cancel an
        // open that has not finished.
        DisposableManager.add(Observable.create(this::openDatabase2)
                .subscribeOn(Schedulers.io())
                .subscribe());
    }

    private void openDatabase2(ObservableEmitter<String> e) {
        if (!e.isDisposed()) {
            // The preference singleton is created before the database, which handleMessage later
            // reads.
            NCPreference.getInstance(this);
            NCDatabase.getInstance(this).openDatabase();
            this.database = NCDatabase.getInstance(this);

            mPreviousNotificationKey = "";

            // Seeding starts only after the database field is set, because insertAllowedPackages
            // uses it directly.
            insertAllowedPackagesAsync();
        }

        if (!e.isDisposed()) {
            e.onComplete();
        }
    }

    private void endStartup() {
        this.starting = false;
    }

    private void insertAllowedPackages() {
        try {
            // The row count is read once, before the loop. With an empty table every qualifying
            // package is inserted. Otherwise only packages without a row are inserted. Each new
            // row is marked allowed.
            long count = this.database.getTotalRowsCount("tbl_allow_notification");
            List<String> system = new ArrayList<>(Utility.getSystemPackages());
            PackageManager pm = getPackageManager();
            for (PackageInfo info : pm.getInstalledPackages(0)) {
                String packageName = info.packageName;
                ApplicationInfo appInfo = Utility.getApplicationInfo(this, packageName);
                if (appInfo != null && Utility.isUserApp(appInfo) && !TextUtils.isEmpty(packageName) &&
                        !system.contains(packageName)) {
                    boolean isRecordExists = database.isRecordExits(
                            "tbl_allow_notification", "packagename", packageName);
                    if (count == 0 || !isRecordExists) {
                        ContentValues values = new ContentValues();
                        values.put("packagename", packageName);
                        values.put("allowed", 1);
                        this.database.insertRecord("tbl_allow_notification", values);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void insertAllowedPackagesAsync() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this::insertAllowedPackages);
    }

    private boolean shouldIgnore(StatusBarNotification sbn) {
        try {
            // Ignores this app's own notifications and any that are not clearable, are ongoing,
            // have no package or have no Notification. Any exception also counts as ignored.
            return getPackageName().equals(sbn.getPackageName()) || !sbn.isClearable() ||
                    sbn.isOngoing() || TextUtils.isEmpty(sbn.getPackageName()) || sbn.getNotification() == null;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    private void saveBlockedNotification(StatusBarNotification sbn) {
        String app_name;
        String pkg = "";
        String line;
        int id = 0;
        try {
            pkg = sbn.getPackageName();
            if (pkg == null) {
                pkg = "";
            }
        } catch (Exception ignored) {
        }
        try {
            // A missing ticker text throws here, and the catch turns it into an empty string.
            line = sbn.getNotification().tickerText.toString();
            if (line == null) {
                line = "";
            }
        } catch (Exception ignored) {
            line = "";
        }
        try {
            id = sbn.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // From API 19, the notification title is used as the stored title and its text
            // replaces the ticker line. The app name is used when there is no title.
            if (Build.VERSION.SDK_INT >= 19) {
                Bundle extras = sbn.getNotification().extras;
                try {
                    app_name = extras.getString(Notification.EXTRA_TITLE);
                    if (app_name == null) {
                        app_name = "";
                    }
                } catch (Exception ignored) {
                    app_name = "";
                }
                String text;
                try {
                    text = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                    if (text == null) {
                        text = "";
                    }
                } catch (Exception ignored) {
                    text = "";
                }
                if (app_name.equals("")) {
                    app_name = Utility.getAppName(this, pkg);
                }
                // the ticker text is kept when the notification has no text
                if (!text.equals("")) {
                    line = text;
                }
            } else {
                app_name = Utility.getAppName(this, pkg);
            }
            // Only notifications from blocked packages are stored, and each key only once. Only
            // notifications from blocked packages are cancelled below.
            if (this.database != null && this.database.isNotificationBlocked(pkg)) {
                if (!this.database.isRecordExits("tbl_notification", "nkey", getNotificationKey(sbn))) {
                    try {
                        PendingIntent pIntent = sbn.getNotification().contentIntent;
                        if (pIntent != null) {
                            if (pIntent != null) {
                                // Content intents are keyed by package and notification id, so
                                // equal ids from different apps are kept apart.
                                NSForegroundService.hashPendingIntents.put(pkg + ":" + id, pIntent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Date date = new Date(sbn.getPostTime());
                    // The date is formatted with the default locale's date-time format.
                    String formattedDate = DateFormat.getDateTimeInstance().format(date);
                    ContentValues values = new ContentValues();
                    values.put("packagename", pkg);
                    values.put("title", app_name);
                    values.put("subtitle", line);
                    values.put("datetime", formattedDate);
                    values.put("nkey", getNotificationKey(sbn));
                    this.database.insertRecord("tbl_notification", values);
                    Intent intent = new Intent(this, NSForegroundService.class);
                    intent.setAction("arytan.action.update");
                    // From API 26 a background start must go through startForegroundService.
                    if (Build.VERSION.SDK_INT >= 26) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }

                    // Storing the key makes a repost with the same key get cancelled directly in
                    // onNotificationPosted.
                    NLService.mPreviousNotificationKey = getNotificationKey(sbn);
                }
                // Notifications from blocked packages are cancelled even when their key was
                // already recorded.
                cancelNotificationCompat(sbn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class NotificationHandler extends Handler {
        NotificationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                StatusBarNotification sbn = (StatusBarNotification) msg.obj;

                // Notifications are saved during the startup replay or while the cleaner is
                // enabled, and otherwise skipped.
                if (sbn != null && (NLService.this.starting || NCPreference.getInstance(NLService.this).getIsEnabled())) {
                    saveBlockedNotification(sbn);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
