/*
 * Keeps a foreground service running that shows an ongoing custom notification with the number of
 * rows in the notification table, and that forces the notification listener to rebind from time to
 * time. onStartCommand dispatches on the intent action. "start" posts the notification, schedules
 * an hourly alarm that sends "rebind" back to this service, and begins a row count; "update" only
 * recounts; "rebind" cycles and rebinds NLService; "stop" tears everything down. The count is read
 * on an IO thread into rowCount, and the notification is rebuilt on the main thread when that
 * query completes.
 */
package com.galroro.fourgbrammemorybooster.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.rx.DisposableManager;
import com.galroro.fourgbrammemorybooster.utility.Constants;
import com.tools.noticlean.database.NCDatabase;
import com.tools.noticlean.ui.NCleanActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public class NSForegroundService extends Service {
    public static final HashMap<String, PendingIntent> hashPendingIntents = new HashMap<>();

    /**
     * Opened lazily by the first count query and reused by later ones; onDestroy closes the
     * instance through the singleton.
     */
    private NCDatabase database = null;
    /**
     * Written by queryRowCount on the IO thread and read by buildNotification on the main thread.
     * It stays 0 until the first query completes, so the notification posted from onCreate shows
     * 0.
     */
    private int rowCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        // The notification is posted here, before any action is handled, so a service launched
        // with startForegroundService calls startForeground promptly.
        startForegroundNotification();
        super.onCreate();
    }

    /**
     * this method stores the number of notifications which
     * are left in the database table
     *
     * @param emitter the object of {@link ObservableEmitter}.
     */
    private void queryRowCount(ObservableEmitter<Boolean> emitter) {
        // Disposal is re-checked before each step, so a subscription disposed mid-query, for
        // example by onDestroy, stops emitting.
        if (!emitter.isDisposed()) {
            if (database != null) {
                rowCount = (int) database.getTotalRowsCount("tbl_notification");
            } else {
                // On the first call the singleton database is opened and then cached in the field,
                // so later calls skip the open.
                NCDatabase.getInstance(this).openDatabase();
                database = NCDatabase.getInstance(this);
                rowCount = (int) database.getTotalRowsCount("tbl_notification");
            }
        }

        if (!emitter.isDisposed()) {
            // The boolean carries no information; the observer in getTotalRows ignores onNext and
            // acts only on completion.
            emitter.onNext(true);
        }

        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /**
     * this method builds and returns the custom notification
     * which will be used as the foreground notification
     *
     * @return the object of {@link Notification}
     */
    private Notification buildNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only when it is absent, so rebuilding on every count update
            // does not recreate it.
            if (Objects.requireNonNull(notificationManager).getNotificationChannel("channel_id_1") == null) {
                CharSequence channelName = getString(R.string.junk_notifications);
                NotificationChannel notificationChannel = new NotificationChannel("channel_id_1", channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        Intent in = new Intent(this, NCleanActivity.class);
        // NEW_TASK is required to start an activity from a service context, and CLEAR_TASK makes
        // the cleaner screen open in a fresh task.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pi = PendingIntent.getActivity(this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.activity_notification_foreground);
        remoteViews.setOnClickPendingIntent(R.id.btnViewNotification, pi);
        // The count is rendered as text, so the notification is only as current as the last
        // completed query.
        remoteViews.setTextViewText(R.id.tvNumber, String.valueOf(rowCount));
        remoteViews.setImageViewResource(R.id.ivAppIcon, R.drawable.ic_notification_statusbar_orange);

        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, "channel_id_1");
        } else {
            // Below Android O channels do not exist, so the builder without a channel id is used.
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        // Only-alert-once keeps rebuilds with a new count silent after the first post, and ongoing
        // stops the user from swiping the notification away.
        notificationBuilder.setContent(remoteViews)
                .setSmallIcon(R.drawable.ic_notification_statusbar_white)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setContentIntent(pi);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        return notificationBuilder.build();
    }

    /**
     * this method schedules a repeating alarm that sends the rebind action
     * to this service
     */
    private void scheduleRebind() {
        // first alarm one minute from now, then every hour
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar is lenient by default, so minute 59 plus one rolls into the next hour: 10:59:30
        // becomes 11:00:30.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1);

        Intent startServiceIntent = new Intent(this, NSForegroundService.class);
        startServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startServiceIntent.setAction("arytan.action.rebind");
        // Request code 0 together with this action identifies the PendingIntent; cancelRebind must
        // build an equal intent for its cancel to match.
        PendingIntent pi = PendingIntent.getService(this, 0, startServiceIntent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time even when the device sleeps, and each later firing
        // every INTERVAL_HOUR delivers the rebind action to onStartCommand.
        Objects.requireNonNull(alarmManager).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_HOUR, pi);
    }

    /**
     * this method brings this service to the foreground
     * with the notification cleaner notification.
     */
    private void startForegroundNotification() {
        try {
            // Calling startForeground again with the same id replaces the visible notification,
            // which is how getTotalRows refreshes the count. Exceptions are only printed.
            startForeground(Constants.NOTIFICATION_CLEANER_FOREGROUND_SERVICE, buildNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * method for removing the rebind intent from the alarm manger
     */
    private void cancelRebind() {
        // PendingIntent matching compares component, action and request code but not flags, so
        // these must stay identical to scheduleRebind.
        Intent startServiceIntent = new Intent(this, NSForegroundService.class);
        startServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startServiceIntent.setAction("arytan.action.rebind");
        PendingIntent pi = PendingIntent.getService(this, 0, startServiceIntent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Objects.requireNonNull(alarmManager).cancel(pi);
    }

    /**
     * this method toggles the component {@link NLService}
     * by disabling and enabling it again
     */
    private void toggleListenerComponent() {
        try {
            PackageManager pm = getPackageManager();
            // The NLService component is cycled through the disabled and enabled states, and
            // DONT_KILL_APP keeps this process alive across both changes.
            pm.setComponentEnabledSetting(new ComponentName(this, NLService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(this, NLService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this method is called on the rebind action. it toggles the {@link NLService}
     * component, then on Nougat and above calls
     * {@link NotificationListenerService#requestRebind(ComponentName)} and on
     * lower versions starts the {@link NLService} directly.
     */
    private void rebindListener() {
        toggleListenerComponent();
        // requestRebind exists only from Android N; older versions fall back to starting NLService
        // as a plain service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(new ComponentName(getApplicationContext(), NLService.class));
        } else {
            startService(new Intent(this, NLService.class));
        }
    }

    public void getTotalRows() {
        // The subscription is registered with DisposableManager so that onDestroy can dispose of
        // it; on error the existing notification is left unchanged.
        DisposableManager.add(Observable.create(this::queryRowCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(@NonNull Boolean data) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        startForegroundNotification();
                    }
                }));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent with no action, including the null intent the system delivers when it restarts
        // a sticky service, just returns START_STICKY.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "arytan.action.rebind":
                    rebindListener();
                    break;
                case "arytan.action.start":
                    startForegroundNotification();
                    // Scheduling with the same PendingIntent replaces any earlier alarm, so every
                    // start resets the first trigger to one minute ahead.
                    scheduleRebind();
                    getTotalRows();
                    break;
                case "arytan.action.update":
                    getTotalRows();
                    break;
                case "arytan.action.stop":
                    stopForeground(true);
                    cancelRebind();
                    stopSelf();
                    // START_NOT_STICKY keeps the system from recreating the service after this
                    // explicit stop.
                    return START_NOT_STICKY;
            }
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Closes the shared database instance, then calls DisposableManager.dispose(), before the
        // framework teardown.
        NCDatabase.getInstance(this).closeDatabase();
        DisposableManager.dispose();
        super.onDestroy();
    }
}
