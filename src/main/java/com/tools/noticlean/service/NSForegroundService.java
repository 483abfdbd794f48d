/*
 * Runs a foreground service whose ongoing notification shows the row count of tbl_notification and
 * opens NCleanActivity. Intent actions drive it. The start and update actions recount rows on an
 * io thread and repost the notification on the main thread. Start also resets an hourly alarm that
 * sends the rebind action, and rebind toggles NLService's component and asks the system to bind it
 * again. While the feature preference is on, a screen-on receiver calls NotificationHelper.start
 * and rebind whenever NotificationBarService is not running. NLService fills pendingIntents.
 */
package com.tools.noticlean.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.service.NotificationBarService;
import com.tools.noticlean.database.NCDatabase;
import com.tools.noticlean.ui.NCleanActivity;
import com.tools.noticlean.utility.NCPreference;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.DeviceUtils;
import unnamed.NotificationHelper;
import unnamed.ResourceReleaser;

public class NSForegroundService extends Service {
    /**
     * Keys take the form package, colon and id, e.g. "com.example:42". Nothing in this service
     * reads or removes them.
     */
    public static final HashMap<String, PendingIntent> pendingIntents = new HashMap<>();
    public NCDatabase database;
    /**
     * Shown in the notification, and 0 until loadCount first runs.
     */
    public int notification_count;
    public ScreenOnReceiver screenReceiver;

    public NSForegroundService() {
        database = null;
        notification_count = 0;
    }

    /**
     * Opens the shared database on first use and keeps it in database, then counts rows. The
     * emitter gets one true and then completes, each step only while subscribed.
     */
    private void loadCount(ObservableEmitter<Boolean> e) {
        if (!e.isDisposed()) {
            if (database != null) {
                notification_count = (int) database.getCount("tbl_notification");
            } else {
                NCDatabase.getInstance(this).open();
                database = NCDatabase.getInstance(this);
                notification_count = (int) database.getCount("tbl_notification");
            }
        }
        if (!e.isDisposed()) {
            e.onNext(true);
        }
        if (!e.isDisposed()) {
            e.onComplete();
        }
    }

    /**
     * Counting runs on an io thread. onComplete runs on the main thread and reposts the
     * notification with the new count. Errors are dropped, so a failed count leaves the previous
     * notification showing.
     */
    public void refreshNotification() {
        Observable<Boolean> observable = Observable.create(e -> {
            loadCount(e);
        });

        ResourceReleaser.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean value) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                startForegroundNotification();
            }
        }));
    }

    public final Notification buildNotification() {
        String NOTIFICATION_CHANNEL_ID = "channel_id_1";
        String channelName = getString(R.string.junk_notifications);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Objects.requireNonNull(notificationManager);
            // The channel is created only when none with this id exists, so later builds reuse it.
            if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        final Intent intentNotification = new Intent(this, NCleanActivity.class);
        // NEW_TASK with CLEAR_TASK opens NCleanActivity in a fresh task and replaces whatever that
        // task held.
        intentNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int requestCode = 1671;
        // From S on, a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used there
        // and UPDATE_CURRENT before it.
        final PendingIntent pendingIntent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.getActivity(this, requestCode, intentNotification, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(this, requestCode, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);

        final RemoteViews foregroundViews = new RemoteViews(getPackageName(), R.layout.activity_notification_foreground);
        foregroundViews.setOnClickPendingIntent(R.id.btnViewNotification, pendingIntent);
        // The count is written into the custom view at every build, so each repost shows the
        // latest value loadCount read.
        foregroundViews.setTextViewText(R.id.tvNumber, String.valueOf(notification_count));
        foregroundViews.setImageViewResource(R.id.ivAppIcon, R.drawable.ic_notification_statusbar_orange);

        final NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }
        // Ongoing keeps the user from swiping it away, and only-alert-once keeps reposts for count
        // changes silent.
        notificationBuilder.setCustomContentView(foregroundViews)
                .setSmallIcon(R.drawable.ic_notification_statusbar_white)
                .setCategory("service")
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From S on, the decorated style wraps the custom view in the system template.
            notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return notificationBuilder.build();
    }

    public final void scheduleRebind() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The first run is set one minute from now. Calendar is lenient, so 10:59 sets minute 60,
        // which rolls over to 11:00.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1);

        int requestCode = 0;
        Intent intent = new Intent(this, NSForegroundService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("arytan.action.rebind");

        // The request code, action and component match cancelRebind, so both resolve to the same
        // PendingIntent and cancel finds this alarm.
        final PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Objects.requireNonNull(alarmManager);
        // RTC_WAKEUP wakes the device, and the alarm repeats every hour. On newer Android the
        // system may shift these inexact repeats.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);
    }

    public final void startForegroundNotification() {
        try {
            // Id 1004 is reused, so each call replaces the one notification instead of adding
            // another. Failures are only logged.
            startForeground(1004, buildNotification());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public final void cancelRebind() {
        int requestCode = 0;
        Intent intent = new Intent(this, NSForegroundService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("arytan.action.rebind");

        final PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Objects.requireNonNull(alarmManager);
        alarmManager.cancel(pendingIntent);
    }

    // Disabling and re-enabling the listener component makes the system bind it again.
    public final void toggleNotificationListener() {
        try {
            PackageManager pm = getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(this, NLService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(this, NLService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The component is toggled first. From N on the system is asked to rebind, and older versions
     * start NLService as a plain service.
     */
    public final void rebindListener() {
        toggleNotificationListener();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(new ComponentName(getApplicationContext(), NLService.class));
        } else {
            startService(new Intent(this, NLService.class));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only; binding returns null.
        return null;
    }

    @Override
    public void onCreate() {
        // Posted before the preference check, with a count of 0 since loadCount has not run yet.
        startForegroundNotification();
        super.onCreate();
        if (!NCPreference.getInstance(this).getIsEnabled()) {
            // With the feature off, the hourly rebind alarm is cleared so it does not start this
            // service again.
            cancelRebind();
            stopSelf();
        } else {

            screenReceiver = new ScreenOnReceiver();
            final IntentFilter screenIntentFilter = new IntentFilter();
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            // Screen-on broadcasts reach only receivers registered at runtime, so the receiver
            // lives from here until onDestroy.
            registerReceiver(screenReceiver, screenIntentFilter);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("onDestroy", "NSForegroundService true");
        // Null when the feature was off at creation, because the receiver is then never
        // registered.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        NCDatabase.getInstance(this).close();
        ResourceReleaser.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            if (intent.getAction() != null) {
                // Unknown actions and a null intent, as in a sticky restart, fall through to
                // START_STICKY.
                switch (intent.getAction()) {
                    case "arytan.action.start": {
                        startForegroundNotification();
                        // Cancelled before it is scheduled, so the hourly alarm starts again one
                        // minute from now.
                        cancelRebind();
                        scheduleRebind();
                        refreshNotification();
                        break;
                    }
                    case "arytan.action.stop": {
                        // Removes the notification, and START_NOT_STICKY keeps the system from
                        // recreating the service.
                        stopForeground(true);
                        cancelRebind();
                        stopSelf();
                        return START_NOT_STICKY;
                    }
                    case "arytan.action.update": {
                        refreshNotification();
                        break;
                    }
                    case "arytan.action.rebind": {
                        rebindListener();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Lets the inner receiver pass the service as a Context.
     */
    public final Context getContext() {
        return this;
    }

    public class ScreenOnReceiver extends BroadcastReceiver {

        /**
         * Runs on an io thread, and calls NotificationHelper only when NotificationBarService is
         * not running.
         */
        private void handleScreenOn(ObservableEmitter<Boolean> e) {
            if (!e.isDisposed()) {
                if (!DeviceUtils.isServiceRunning(NotificationBarService.class, getContext())) {
                    NotificationHelper.start(getContext());
                    NotificationHelper.rebind(getContext());
                }
            }
            if (!e.isDisposed()) {
                e.onComplete();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (null != intent) {
                    if (null != intent.getAction()) {
                        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                            // Each screen-on starts one io-thread check, and ResourceReleaser
                            // holds its subscription.
                            Observable<Boolean> observable = Observable.create(e -> {
                                handleScreenOn(e);
                            });

                            ResourceReleaser.add(observable.subscribeOn(Schedulers.io()).subscribe());
                        }
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }
}
