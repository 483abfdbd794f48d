/*
 * Runs a foreground service that keeps watching which app is in the foreground and asks
 * UsefulFunctions to show the lock screen for protected apps. onCreate does nothing further when
 * the "enable" preference is false. Otherwise it starts a background thread, sets an hourly alarm
 * and a screen-off receiver, then goes foreground. The thread's handler starts a Timer whose task
 * ticks every 300 ms and checks the volatile running flag, which onDestroy clears to stop it. The
 * alarm sends the "arytan.lock.rebind" action to onStartCommand, which calls startLongHandler
 * again, but that only builds a thread or handler that is missing.
 */
package com.tools.applock.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.ui.AppLockLoginActivity;
import com.tools.applock.utility.UsefulFunctions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ForegroundLockService extends Service {

    private final String logTag = ForegroundLockService.class.getName();
    private HandlerThread handlerThread;
    private LockHandler lockHandler;
    private Context context;
    private String lastForegroundApp = "";
    private SharedPreferences prefs;
    /**
     * Volatile because onDestroy writes it on the main thread while the Timer task reads it on the
     * Timer's own thread.
     */
    private volatile boolean running = true;
    private ScreenOffReceiver screenOffReceiver;

    /**
     * Public and static so it can be reached without the service instance; it is only created in
     * onCreate. A package in this list is not shown the lock screen until the screen next turns
     * off.
     */
    public static List<String> lockAfterScreenOFF;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A missing "enable" key counts as enabled, because the default is true. When it is false,
        // the early return leaves the thread, alarm, receiver and notification all unset, and
        // onStartCommand then stops the service.
        this.prefs = this.getSharedPreferences("applock_enable_pref", Context.MODE_PRIVATE);
        if (!this.prefs.getBoolean("enable", true)) {
            return;
        }
        context = this;
        startLongHandler();
        scheduleRebindAlarm();
        lockAfterScreenOFF = new ArrayList<>();
        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, screenStateFilter);
        // Puts the service in the foreground with notification id 1002; onDestroy removes the
        // notification again through stopForeground(true).
        startForeground(1002, buildNotification());
        Log.e(logTag, "ONCREATE");
    }

    @Override
    public void onDestroy() {
        // Cleared first so the running Timer task sees false on its next tick, at most 300 ms
        // later, and cancels itself.
        running = false;
        if (handlerThread != null) {
            handlerThread.quit();
        }
        // Each cleanup step has its own try block, so a failure in one, such as unregistering a
        // receiver that was never registered, still lets the others run.
        try {
            if (screenOffReceiver != null) {
                unregisterReceiver(screenOffReceiver);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        try {
            cancelRebindAlarm();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        this.stopForeground(true);
        this.stopSelf();
        super.onDestroy();
        Log.e(logTag, "ON_DESTROY");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the hourly alarm's intent carries this action. Because startLongHandler skips parts
        // that already exist, a rebind starts no second Timer while the handler is alive.
        if (intent != null && null != intent.getAction() && "arytan.lock.rebind".equals(intent.getAction())) {
            Log.e(logTag, "ON_START_COMMAND");
            startLongHandler();
        }
        // The flag is read again on every start, so turning it off takes effect at the next alarm
        // or start request, not only at creation.
        if (!this.prefs.getBoolean("enable", true)) {
            this.stopForeground(true);
            this.stopSelf();
            return START_NOT_STICKY;
        }
        // START_STICKY asks the system to recreate the service after it is killed for memory.
        return START_STICKY;
    }

    /**
     * The thread is created before the handler because the handler needs the thread's Looper. The
     * single message sent here is the only trigger for the polling Timer.
     */
    private void startLongHandler() {
        Log.e(logTag, "INIT_LONG_HANDLER");
        if (handlerThread == null) {
            handlerThread = new HandlerThread(ForegroundLockService.class.getSimpleName());
            handlerThread.start();
        }
        if (lockHandler == null) {
            lockHandler = new LockHandler(handlerThread.getLooper());
            // handleMessage ignores the message contents, so the value 10 only serves to deliver
            // one call.
            lockHandler.sendEmptyMessage(10);
        }
    }

    private Notification buildNotification() {
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            assert mNotifyMgr != null;
            // The channel is created only once; later builds reuse the existing channel with id
            // "channel_id_1".
            if (mNotifyMgr.getNotificationChannel("channel_id_1") == null) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel notificationChannel = new NotificationChannel("channel_id_1", "AppLock", importance);
                notificationChannel.enableVibration(false);
                mNotifyMgr.createNotificationChannel(notificationChannel);

            }
        }

        Intent intent = new Intent(context, AppLockLoginActivity.class);
        intent.putExtra("direction", "home");
        // NEW_TASK is needed because the activity is started from a service rather than from an
        // activity. CLEAR_TASK replaces any task the activity already has.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and above.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context, "channel_id_1");
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        notificationBuilder
                .setContentTitle(getString(R.string.app_lock))
                .setContentText(getString(R.string.protect_app_privacy))
                .setSmallIcon(R.drawable.ic_lock_notification)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        return notificationBuilder.build();
    }

    /**
     * The alarm first fires about one minute from now and then repeats hourly.
     */
    private void scheduleRebindAlarm() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int minute = cal.get(Calendar.MINUTE);
        // Calendar is lenient by default, so at 10:59 the value 60 rolls over to 11:00 rather than
        // throwing.
        cal.set(Calendar.MINUTE, minute + 1);

        Intent intent = new Intent(context, ForegroundLockService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("arytan.lock.rebind");
        // cancelRebindAlarm builds an intent with the same class, action and request code 0. That
        // makes the two PendingIntents match, so cancel can find this alarm.
        PendingIntent pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Since API 19, setRepeating is inexact, so the hourly rebind may be delivered later than
        // scheduled.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pIntent);
    }

    private void cancelRebindAlarm() {
        Intent intent = new Intent(context, ForegroundLockService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("arytan.lock.rebind");
        PendingIntent pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pIntent);
    }

    /**
     * Runs on the HandlerThread's looper, but the polling itself happens on the Timer thread it
     * starts, not on that looper.
     */
    private class LockHandler extends Handler {

        LockHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Polls the foreground app every 300 ms and shows the lock screen for protected apps
            final Timer mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (running) {
                            String foregroundApp = UsefulFunctions.getForegroundApp(context);
                            // The app's own package is skipped, so its lock screen never locks
                            // itself.
                            if (!foregroundApp.equals(context.getPackageName())) {
                                if (UsefulFunctions.checkProtectedApp(context, foregroundApp)) {
                                    lastForegroundApp = foregroundApp;
                                    // Both checks must pass for a protected app: getPassValue must
                                    // be true and the app must not be listed in
                                    // lockAfterScreenOFF.
                                    if (UsefulFunctions.getPassValue(context, foregroundApp)) {
                                        if (!lockAfterScreenOFF.contains(foregroundApp)) {
                                            UsefulFunctions.showLockScreen(context, foregroundApp);
                                        }
                                    }
                                } else {
                                    // Runs when a non-protected app is in front and passes
                                    // lastForegroundApp, which still holds the package seen before
                                    // this tick.
                                    UsefulFunctions.changePassCheck(context, true, lastForegroundApp);
                                }
                                // Queried again rather than reusing foregroundApp, so the next
                                // tick compares against the app in front after showLockScreen may
                                // have run.
                                lastForegroundApp = UsefulFunctions.getForegroundApp(context);
                            }
                        } else {
                            this.cancel();
                            mTimer.cancel();
                            Log.e(logTag, "CANCELLED");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 300);
        }
    }

    /**
     * Clearing the list on screen off means every app in it must pass the lock screen again after
     * the device sleeps.
     */
    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
                lockAfterScreenOFF.clear();
            }
        }
    }
}
