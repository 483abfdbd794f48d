/*
 * Keeps a foreground service running with an ongoing notification. At creation it posts a plain,
 * title-only notification; later it replaces that with a custom layout whose tiles open the clean,
 * boost, cool, battery and game screens. Five seconds after onCreate it loads preference
 * singletons on an io thread, then on the main thread starts a background HandlerThread, registers
 * for power, battery and screen-off broadcasts, starts a ten-minute timer that raises memory and
 * junk alerts, and redraws the notification. Broadcast work on io threads writes fields such as
 * temperatureText, and later redraws read them; locked is volatile because a 50 ms timer thread
 * polls it. onStartCommand actions redraw the notification, repost the plain one, schedule a
 * warm-up after reboot, or start and stop the app-lock loop.
 */
package com.galroro.fourgbrammemorybooster.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.locker.AppLockManager;
import com.tools.applock.locker.UnlockDialog;
import com.tools.batteryinfo.ui.BatteryInfoActivity;
import com.tools.chargemanager.ChargingStatusActivity;
import com.tools.gamelauncher.ui.GameLauncherActivity;
import com.tools.junkclean.ui.JunkCleanActivity;
import com.tools.processmanager.ui.ProcessManageActivity;
import com.tools.phonecooler.ui.PhoneCoolerActivity;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.BoostTimestamps;
import unnamed.ChargePrefs;
import unnamed.CleanStatus;
import unnamed.DeviceUtils;
import unnamed.NotificationHelper;
import unnamed.ResourceReleaser;
import unnamed.TemperatureUnit;

/**
 * @desc Service that shows an ongoing notification in status bar area...
 */
public class NotificationBarService extends Service {

    /**
     * @desc preparing necessary pref caches on background thread
     */
    private void prepareStatus(ObservableEmitter<Boolean> emitter) {
        // Each step first checks isDisposed, so a disposed subscription stops early. The
        // getInstance results are thrown away, so these calls only create the singletons off the
        // main thread. The exception is boostTimestamps, which stays null until this runs, so an
        // "arytan.action.update" redraw that arrives earlier hides the memory and temperature
        // values.
        if(!emitter.isDisposed()) {
            //Preparing pref caches from offthread
            ChargePrefs.getInstance(getServiceContext());
            AppLockSettPref.getInstance(getServiceContext());
            TemperatureUnit.getInstance(getServiceContext());

            // Written here on an io thread and read later on the main thread by
            // updateNotification, and on the timer thread by checkMemoryStatus and
            // checkJunkStatus.
            boostTimestamps = BoostTimestamps.getInstance(getServiceContext());
        }
        if(!emitter.isDisposed()) {
            // The observer ignores this value; only onComplete below starts the setup chain in
            // startBackgroundUpdates.
            emitter.onNext(Boolean.TRUE);
        }
        if(!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }
    
    
    /**
     * @desc warm up
     */
    private void warmUp(ObservableEmitter<Object> emitter) {
        // warmUp starts or stops the app-lock watcher as the lock settings ask. A NullPointerException from
        // completing the emitter is printed, not thrown.
        if(!emitter.isDisposed()) {
            NotificationHelper.refresh(getServiceContext());
        }
        try {
            if(!emitter.isDisposed()) {
                emitter.onComplete();
            }
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stays null until registerReceivers runs, which is about five seconds after onCreate, so
     * onDestroy unregisters only when setup got that far.
     */
    public EventReceiver receiver;
    public NotificationManager notificationManager;
    /**
     * Set by prepareStatus. Every reader either checks for null or runs inside a try block that
     * swallows the NullPointerException.
     */
    public BoostTimestamps boostTimestamps = null;

    /**
     * Runs the ten-minute memory and junk check. startPeriodicCheck cancels the old instance
     * before making a new one, so at most one check timer runs from this field.
     */
    public Timer timer;
    /**
     * Volatile because startLock and stopLock set it while the lock timer thread from message 100
     * reads it every 50 ms.
     */
    public volatile boolean locked = false;
    /**
     * Bound to the looper of whichever thread last created it. That is the main thread from
     * onCreate and startPeriodicCheck, but the HandlerThread when message 103 creates it.
     */
    public Handler handler;
    public AppLockManager lockScreen;
    private UnlockDialog unlockDialog;
    public final long updateIntervalMs = 300000L;
    /**
     * Empty until a battery broadcast reports a temperature above zero; updateNotification shows
     * the text only when it is non-empty.
     */
    public String temperatureText = "";

    public ServiceHandler serviceHandler; //To receive messages from more background threads...
    public android.os.HandlerThread handlerThread;
    /**
     * Runs on handlerThread's looper. Message 100 starts the lock loop, 102 opens the charging
     * screen, and 103 recreates the shared handler; any other code falls through to the base
     * class.
     */
    public class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg){
            // Starts a fresh Timer with no delay and a 50 ms period that calls lockApp while
            // locked is true. startLock sends this message only when it switches locked from false
            // to true, so repeated starts don't stack timers.
            if(msg.what == 100) {
                final Timer lockTimer = new Timer();
                lockTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            Log.d("Timer", String.valueOf(locked));
                            if(locked) {
                                if (lockScreen != null)
                                    lockScreen.lockApp();
                            }
                            else {
                                // Both the task and its Timer are cancelled so the timer's own
                                // thread ends, not just this task; after stopLock the loop
                                // therefore stops within one 50 ms tick.
                                this.cancel();
                                lockTimer.cancel();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, 0, 50);
            }
            else if (msg.what == 102) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // context rather than from an activity.
                Intent startIntent = new Intent(getContextOf(NotificationBarService.this), ChargingStatusActivity.class);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getContextOf(NotificationBarService.this).startActivity(startIntent);

            }
            else if(msg.what == 103) {
                // This runs inside handleMessage on the HandlerThread, so the new Handler is bound
                // to that background looper. Later posts from the periodic timer will therefore
                // run there, not on the main thread.
                handler = new Handler();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * @desc Manage checks and updates in background
     */
    public void startBackgroundUpdates() {

        try{
           // prepareStatus runs on an io thread, and the observer runs on the main thread. Only
           // onComplete does work; onError swallows the failure, so if prepareStatus throws,
           // receivers, the periodic check and the custom notification are never set up. The
           // disposable is passed to ResourceReleaser.add.
           ResourceReleaser.add(Observable.<Boolean>create(emitter -> prepareStatus(emitter))
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribeWith(new DisposableObserver<Boolean>() {
                       @Override
                       public void onNext(Boolean status) {
                       }

                       @Override
                       public void onError(Throwable e) {
                           //Error preparing status...
                       }

                       @Override
                       public void onComplete() {
                           //On complete
                           callEnsureHandlerThread(NotificationBarService.this);
                           callRegisterReceivers(NotificationBarService.this);
                           callStartPeriodicCheck(NotificationBarService.this);
                           callUpdateNotification(NotificationBarService.this);
                       }
                   }));
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * @desc receiver class used to receive broadcasts.
     */
    public class EventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Actions are matched ignoring case. Each branch moves its work onto an io thread
                // so onReceive returns quickly, and any exception thrown while dispatching is only
                // printed.
                if (intent != null && intent.getAction() != null) {

                    if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)){
                        ResourceReleaser.add(
                                Observable.create(emitter -> checkPowerConnected(emitter))
                                        .subscribeOn(Schedulers.io())
                                        .subscribe());
                    }
                    else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
                        ResourceReleaser.add(
                                Observable.create(emitter -> handleBatteryChanged(intent, emitter))
                                    .subscribeOn(Schedulers.io())
                                    .subscribe());
                    }
                    else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                        ResourceReleaser.add(
                                Observable.create(emitter -> handleScreenOff(emitter))
                                    .subscribeOn(Schedulers.io())
                                    .subscribe());
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * @desc on power connected, open the charging status screen if it is enabled.
         */
        private void checkPowerConnected(ObservableEmitter<Object> emitter) {
            // The charging screen opens only when the "enabled" preference is true; it defaults to
            // false. The launch goes through message 102 on the HandlerThread, so
            // ensureHandlerThread runs first in case serviceHandler is still null.
            if(!emitter.isDisposed()) {
                ChargePrefs chargePrefs = ChargePrefs.getInstance(getContextOf(NotificationBarService.this));
                if(chargePrefs.getBoolean("enabled", false)) {
                    callEnsureHandlerThread(NotificationBarService.this);
                    serviceHandler.sendEmptyMessage(102);
                }
            }
            if(!emitter.isDisposed()) {
                emitter.onComplete();
            }
        }


        /**
         * @desc to handle battery changed. Done on Background thread...
         */
        private void handleBatteryChanged(Intent intent, ObservableEmitter<Object> emitter) {
            if(!emitter.isDisposed()) {
                // EXTRA_TEMPERATURE is in tenths of a degree Celsius and defaults to 0 here. A
                // value of zero or below leaves the previous text in place. Integer division
                // truncates before conversion: 345 becomes 34, which shows as 34 with the Celsius
                // suffix, or (int)(34 × 1.8 + 32) = 93 in Fahrenheit.
                int temperatureSensed = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                if (temperatureSensed > 0) {
                    int temp = temperatureSensed / 10;
                    if (TemperatureUnit.getInstance(getContextOf(NotificationBarService.this)).isCelsius())
                        temperatureText = String.valueOf(temp) + getString(R.string.celsius);
                    else
                        temperatureText = String.valueOf((int) ((temp * 1.8) + 32)) + getString(R.string.fahrenheit);
                }
            }
            if(!emitter.isDisposed()){
                emitter.onComplete();
            }
        }

        /**
         * @desc to handle screen off event on background thread
         */
        private void handleScreenOff(ObservableEmitter<Object> emitter) {
            if(!emitter.isDisposed()) {
                //handle screen off of lock screen...
                AppLockSettPref prefs = AppLockSettPref.getInstance(getContextOf(NotificationBarService.this));
                // "lock_state" defaults to true, so the lock list is cleared on screen off unless
                // the app lock has been switched off.
                if (prefs.getBoolean("lock_state", true)) {
                    AppLockManager.clearLockList();
                }
            }
            if(!emitter.isDisposed()) {
                emitter.onComplete();
            }
        }
    }


    /**
     * startBasicForeground runs before anything else because a service started as a foreground
     * service must call startForeground soon after starting, or the system stops it.
     */
    @Override
    public void onCreate() {

        //call basic startForeground as soon as possible
        startBasicForeground();

        super.onCreate();

        //start the remaining work after a delay
        handler = new Handler();
        // Rest of setup waits 5000 ms; the runnable runs on the main thread, and onDestroy removes
        // it if the service dies first.
        handler.postDelayed(() -> startDelayedUpdates(),  5000);
    }

    private void startDelayedUpdates() {
        //Start Rest Of work in background Thread...
        startBackgroundUpdates();
    }


    /**
     * Order of teardown: unregister the receiver, cancel the check timer, and drop pending posts
     * such as the delayed start or the reboot retry. stopLock then sets locked false so the lock
     * timer ends on its next tick, and the HandlerThread quits last.
     */
    @Override
    public void onDestroy() {
        Log.e("onDestroy", "NotificationBarService true");
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if(timer!=null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        stopLock();
        releaseHandlerThread();
        super.onDestroy();

    }


    /**
     * The intent may be null when the system restarts a sticky service, and that case does nothing
     * beyond returning START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //START_STICKY forces service to be recreated if killed...
        if(intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "arytan.action.update":
                    updateNotification();
                    break;
                case "arytan.action.start":
                    startBasicForeground();
                    break;
                case "arytan.action.reboot":
                    // handler is null only after onDestroy, so the reboot retry is skipped then;
                    // otherwise warmUp runs 15000 ms later on an io thread.
                    if(handler != null){
                        handler.postDelayed(() ->  retryAfterReboot(),  15000);
                    }
                    break;
                case "arytan.lock.start":
                    startLock();
                    break;
                case "arytan.lock.stop":
                    stopLock();
                    break;
                default:
                    break;
            }
        }

        return START_STICKY;
    }

    /**
     * @desc warm up again after reboot
     */
    private void retryAfterReboot() {
        // Warm-up runs on an io thread; the subscription is passed to ResourceReleaser.add like
        // the others.
        ResourceReleaser.add(Observable.create(emitter -> warmUp(emitter))
                .subscribeOn(Schedulers.io())
                .subscribe());
    }


    /**
     * @desc start lock
     */
    public final void startLock() {
        try {
            // Returns without locking when "lock_state" is false or "lock_type" is -1; the
            // defaults are true and 1, which allow locking.
            if (!AppLockSettPref.getInstance(this).getBoolean("lock_state", true) || AppLockSettPref.getInstance(getContextOf(NotificationBarService.this)).getInt("lock_type", 1) == -1) {
                return;
            }
            if (!locked) {
                locked = true;
                if (lockScreen == null) {
                    // An existing lock manager is reused; stopLock clears it so the next start
                    // builds a new one.
                    lockScreen = new AppLockManager(this);
                }
                ensureHandlerThread();
                serviceHandler.sendEmptyMessage(100);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @desc show a basic foreground notification
     */
    public final void startBasicForeground() {
        // The channel is created only if it is missing. The same id 1005 is used here and in
        // updateNotification, so the custom notification replaces this title-only one in place.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel("channel_id_3") == null) {
                CharSequence name = getString(R.string.app_name);// The user-visible name of the channel.
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel("channel_id_3", name, importance);
                mChannel.enableVibration(false);//disabling vibration
                mChannel.setSound(null, null);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, "channel_id_3");
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        // Builder priority only matters before Android 8; from then on the channel's default
        // importance applies. setOnlyAlertOnce and the null sound keep repeated posts silent.
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH)
                .setContentTitle(getString(R.string.protecting_privacy))
                .setSmallIcon(R.drawable.ic_app_icon_white)
                .setCategory("service").setOngoing(true).setSound(null)
                .setOnlyAlertOnce(true);

        try{
            // A refused startForeground is printed, not thrown, so onCreate still schedules the
            // delayed setup.
            startForeground(1005, notificationBuilder.build());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * @desc Manage updates of Notification on UI, on main thread
     */
    public final void updateNotification() {

        // Channel creation is repeated here so this method does not rely on startBasicForeground
        // having run in the same process.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel("channel_id_3") == null) {
                CharSequence name = getString(R.string.app_name);// The user-visible name of the channel.
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel("channel_id_3", name, importance);
                mChannel.enableVibration(false);//disabling vibration
                mChannel.setSound(null, null);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // Clean RemoteViews start
        CleanStatus cleanStatus = App.getSharedState();
        long currentTime = new Date().getTime();
        RemoteViews remoteViewsClean = new RemoteViews(getPackageName(), R.layout.layout_notifiation_bar);
        Intent launchIntent = new Intent(this, JunkCleanActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingCleanIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // All four PendingIntents in this method use request code 0, but each targets a
            // different activity. Intents that differ by component are distinct, so none
            // overwrites another. Android 12 and later need an explicit mutability flag, which is
            // why FLAG_IMMUTABLE is used there.
            pendingCleanIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        else {
            pendingCleanIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        // A null shared state hides the clean alert, the same as having no alert.
        if(cleanStatus != null && cleanStatus.hasCleanAlert()){
            remoteViewsClean.setViewVisibility(R.id.tvCleanAlert, View.VISIBLE);
            remoteViewsClean.setTextViewText(R.id.tvCleanAlert, " ! ");
        }
        else {
            remoteViewsClean.setViewVisibility(R.id.tvCleanAlert, View.GONE);
        }
        remoteViewsClean.setImageViewResource(R.id.ivClean, R.drawable.ic_notification_clean);// setting notification clean icon
        remoteViewsClean.setTextViewText(R.id.tvClean, getString(R.string.clean));//setting notification clean text
        remoteViewsClean.setOnClickPendingIntent(R.id.rlClean, pendingCleanIntent); // setting launch intent
// Clean RemoteViews end
// --------------------------------------------------------------------------------------------------------------------------------------------
// Boost RemoteViews start
        Intent launchIntent2 = new Intent(this, ProcessManageActivity.class);
        launchIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntentBoost;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentBoost = PendingIntent.getActivity(this, 0, launchIntent2, PendingIntent.FLAG_IMMUTABLE);
        }
        else {
            pendingIntentBoost = PendingIntent.getActivity(this, 0, launchIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        remoteViewsClean.setOnClickPendingIntent(R.id.rlBoost, pendingIntentBoost); // setting launch intent
        // The RAM gauge shows only once boostTimestamps is loaded and the last boost is more than
        // 300000 ms (5 minutes) old. For example, a boost 4 minutes ago gives 240000, which is not
        // over the limit, so the boost icon shows instead.
        boolean showMemoryLayout = false;
        if (boostTimestamps != null){
            if((currentTime - boostTimestamps.getLastBoostTime()) > 300000L) {
                showMemoryLayout = true;
            }
        }

        if(showMemoryLayout) {
            int usedPercentPhysical = DeviceUtils.getMemoryUsagePercent(this);
            remoteViewsClean.setViewVisibility(R.id.includeRAM, View.VISIBLE);
            // Above 60 percent uses the alert gauge. Exactly 60 still counts as normal, and only
            // one of the two gauges is visible at a time.
            if (usedPercentPhysical > 60) {
                remoteViewsClean.setViewVisibility(R.id.rlNormal, View.GONE);
                remoteViewsClean.setViewVisibility(R.id.rlAlert, View.VISIBLE);
                remoteViewsClean.setTextViewText(R.id.tvRAMPercentageAlert, String.valueOf(usedPercentPhysical));
                remoteViewsClean.setProgressBar(R.id.circularProgressbarAlert, 100, usedPercentPhysical, false);
            } else {
                remoteViewsClean.setViewVisibility(R.id.rlAlert, View.GONE);
                remoteViewsClean.setViewVisibility(R.id.rlNormal, View.VISIBLE);
                remoteViewsClean.setTextViewText(R.id.tvRAMPercentageNormal, String.valueOf(usedPercentPhysical));
                remoteViewsClean.setProgressBar(R.id.circularProgressbarNormal, 100, usedPercentPhysical, false);
            }

            remoteViewsClean.setTextViewText(R.id.tvBoost, getString(R.string.memory));
            remoteViewsClean.setViewVisibility(R.id.ivBoost, View.GONE);
        }
        else {
            remoteViewsClean.setViewVisibility(R.id.includeRAM, View.GONE);
            remoteViewsClean.setImageViewResource(R.id.ivBoost, R.drawable.ic_notification_boost);
            remoteViewsClean.setViewVisibility(R.id.ivBoost, View.VISIBLE);
        }
// Boost RemoteViews end
// --------------------------------------------------------------------------------------------------------------------------------------------
// Temperature RemoteViews start
        Intent launchIntent4 = new Intent(this, PhoneCoolerActivity.class);
        launchIntent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntentTempCheck;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentTempCheck = PendingIntent.getActivity(this, 0, launchIntent4, PendingIntent.FLAG_IMMUTABLE);
        }
        else {
            pendingIntentTempCheck = PendingIntent.getActivity(this, 0, launchIntent4, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        remoteViewsClean.setImageViewResource(R.id.ivCool, R.drawable.ic_notification_cool);// setting notification cool icon
        remoteViewsClean.setTextViewText(R.id.tvCool, getString(R.string.temperature));//setting notification cool text
        remoteViewsClean.setOnClickPendingIntent(R.id.rlCool, pendingIntentTempCheck); // setting launch intent

        boolean showCoolLayout = false;
        // Same five-minute rule as the memory gauge, measured from the last cool time.
        if (boostTimestamps != null){
            if((currentTime - boostTimestamps.getLastCoolTime()) > 300000L) {
                showCoolLayout = true;
            }
        }

        if(showCoolLayout){
            // When the layout would show but no temperature has been read yet, visibility is not
            // set at all, so the layout's default state for tvCoolAlert applies.
            if(!(temperatureText.equals("")))
            {
                remoteViewsClean.setViewVisibility(R.id.tvCoolAlert, View.VISIBLE);
                remoteViewsClean.setTextViewText(R.id.tvCoolAlert, temperatureText);
            }
        }
        else {
            remoteViewsClean.setViewVisibility(R.id.tvCoolAlert, View.GONE);
        }
// Temperature RemoteViews end
// --------------------------------------------------------------------------------------------------------------------------------------------
// Battery RemoteViews start
        Intent launchIntent5 = new Intent(this, BatteryInfoActivity.class);
        launchIntent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntentBattery;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentBattery = PendingIntent.getActivity(this, 0, launchIntent5, PendingIntent.FLAG_IMMUTABLE);
        }
        else {
            pendingIntentBattery = PendingIntent.getActivity(this, 0, launchIntent5, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        remoteViewsClean.setImageViewResource(R.id.ivBattery, R.drawable.ic_notification_battery);// setting notification battery icon
        remoteViewsClean.setTextViewText(R.id.tvBattery, getString(R.string.battery));//setting notification battery text
        remoteViewsClean.setOnClickPendingIntent(R.id.rlBattery, pendingIntentBattery); // setting launch intent
// Battery RemoteViews end
// --------------------------------------------------------------------------------------------------------------------------------------------
// Game RemoteViews start
        Intent launchIntent6 = new Intent(this, GameLauncherActivity.class);
        launchIntent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntentGame;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentGame = PendingIntent.getActivity(this, 0, launchIntent6, PendingIntent.FLAG_IMMUTABLE);
        }
        else {
            pendingIntentGame = PendingIntent.getActivity(this, 0, launchIntent6, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        remoteViewsClean.setImageViewResource(R.id.ivGame, R.drawable.ic_notification_game);// setting notification game icon
        remoteViewsClean.setTextViewText(R.id.tvGame, getString(R.string.game));//setting notification game text
        remoteViewsClean.setOnClickPendingIntent(R.id.rlGame, pendingIntentGame); // setting launch intent
// Game RemoteViews end
// --------------------------------------------------------------------------------------------------------------------------------------------

        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, "channel_id_3");
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH)
                .setCustomContentView(remoteViewsClean)
                .setSmallIcon(R.drawable.ic_app_icon_white)
                .setCategory("service").setOngoing(true).setSound(null)
                .setOnlyAlertOnce(true);

        // The decorated style is added only on Android 12 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        try{
            // Posting under id 1005 again replaces the current notification instead of adding
            // another.
            startForeground(1005, notificationBuilder.build());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * @desc Ensure HandlerThread is extant (not null). Doesn't break if already started.
     */
    public final void ensureHandlerThread() {
        // getLooper blocks until the new thread has started its looper, so serviceHandler is
        // usable right after this returns. releaseHandlerThread nulls both fields so the next call
        // rebuilds them.
        if (handlerThread == null) {
            handlerThread = new android.os.HandlerThread("NotificationBarService");
            handlerThread.start();
        }
        if (serviceHandler == null) {
            serviceHandler = new ServiceHandler(handlerThread.getLooper());
        }
    }


    /**
     * @desc to start checking memory and Junk
     */
    public final void startPeriodicCheck() {
        try {
            // Recreates handler on the calling thread, which is the main thread when reached from
            // startBackgroundUpdates, and cancels any earlier timer so two checks never run from
            // the field at once.
            handler = new Handler();
            if (timer !=null) {
              timer.cancel();
              timer = null;
            }
            timer = new Timer();
            // The first run is after 600000 ms (10 minutes), then every 10 minutes, on the Timer's
            // own thread. The alert checks run there directly and only the redraw is posted to
            // handler.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    callCheckMemoryStatus(NotificationBarService.this);
                    callCheckJunkStatus(NotificationBarService.this);

                    // With no handler, this tick's redraw is skipped. Message 103 makes the
                    // HandlerThread create a handler on its own looper for later ticks.
                    if(getHandler(NotificationBarService.this) != null) {
                        // Execute on main thread
                        getHandler(NotificationBarService.this).post(()-> postUpdate());

                    }
                    else {
                        callEnsureHandlerThread(NotificationBarService.this);
                        getServiceHandler(NotificationBarService.this).sendEmptyMessage(103);
                    }

                }

                private void postUpdate() {
                    callUpdateNotification(NotificationBarService.this);
                }
            }, 600000L, 600000L);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Raises the junk alert when the last clean is more than 900000 ms (15 minutes) old. For
     * example, a clean 20 minutes ago gives 1200000 and raises it. Any exception, including a null
     * boostTimestamps or shared state, is silently dropped.
     */
    public final void checkJunkStatus() {

        try {
            Log.e("JUNK_START", "TRUE");
            long currentTime = new Date().getTime();
            boostTimestamps.reload();

            if ((currentTime - boostTimestamps.getLastCleanTime()) > 900000L) {
                CleanStatus cacheState = App.getSharedState();
                // The shared state object is changed in place and the same instance is posted on
                // EventBus for subscribers.
                cacheState.setJunkAlert(true);
                EventBus.getDefault().post(cacheState);
            }
        }
        catch (Exception e) { }
    }


    public final void checkMemoryStatus() {
        try {
            long currentTime = new Date().getTime();
            // reload() runs first so that boost times written elsewhere are read.
            boostTimestamps.reload();
            // The threshold is 300000 ms (5 minutes), the same value updateNotification uses to
            // show the RAM gauge.
            if ((currentTime - boostTimestamps.getLastBoostTime()) > 300000L) {
                CleanStatus cacheState = App.getSharedState();
                cacheState.setMemoryAlert(true);
                EventBus.getDefault().post(cacheState);
            }
        }
        catch (Exception e) { }
    }


    /**
     * Clearing locked is what ends the 50 ms lock timer, which cancels itself when it next reads
     * false. The lock manager is stopped and dropped so startLock builds a fresh one.
     */
    public final void stopLock() {
        try{
            locked = false;
            if (lockScreen != null) {
                lockScreen.stopLockManager();
                lockScreen = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the lock over {@code lockedPackage} (Android 10+, where a service may not start an
     * activity from the background). The watcher calls this from its timer thread on every tick,
     * so the dialog is shown on the main thread, and only while no lock is showing and the
     * package has not been let through since the tick (a tick can run while the lock is unlocked).
     */
    public void receiveLockMessage(String lockedPackage) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // If the let-through list is null, no dialog is shown at all.
            List<String> letThrough = AppLockManager.lockAfterScreenOFF;
            if ((unlockDialog == null || !unlockDialog.isShowing())
                    && letThrough != null && !letThrough.contains(lockedPackage)) {
                unlockDialog = new UnlockDialog(this, lockedPackage);
                unlockDialog.show();
            }
        });
    }


    /**
     * Release HandlerThread, call when done.
     * */
    public final void releaseHandlerThread() {
        // quit drops any pending messages, such as a queued 100 or 102, and serviceHandler is
        // cleared too, because its looper is dead once the thread quits.
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        if (serviceHandler != null) {
            serviceHandler = null;
        }
    }

    
    
       /**
     * @description registering for intent/broadcast receivers
     **/
    public final void registerReceivers() {
         // One receiver instance is registered three times with separate filters, so the single
         // unregisterReceiver call in onDestroy removes all three registrations.
         try {
        receiver = new EventReceiver();
        IntentFilter chargingFilter = new IntentFilter();
        chargingFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(receiver, chargingFilter);

        IntentFilter temperatureFilter = new IntentFilter();
        temperatureFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the last
        // battery state right away, which gives the first temperature reading.
        registerReceiver(receiver, temperatureFilter);

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, screenFilter);
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
    }

    // Static accessors used by the inner classes
    public static boolean isLocked(NotificationBarService service) {
        return service.locked;
    }

    public static AppLockManager getLockScreen(NotificationBarService service) {
        return service.lockScreen;
    }

    public static ServiceHandler getServiceHandler(NotificationBarService service) {
        return service.serviceHandler;
    }

    /**
     * Returns the value it stores, so a caller can assign and use it in one expression.
     */
    public static String setTemperatureText(NotificationBarService service, String temperatureText) {
        service.temperatureText = temperatureText;
        return temperatureText;
    }

    /**
     * Returns the service itself, through getServiceContext.
     */
    public static Context getContextOf(NotificationBarService service) {
        return service.getServiceContext();
    }

    public static Handler getHandler(NotificationBarService service) {
        return service.handler;
    }

    /**
     * Replaces the shared handler and returns the same instance.
     */
    public static Handler setHandler(NotificationBarService service, Handler handler) {
        service.handler = handler;
        return handler;
    }

    public static void callEnsureHandlerThread(NotificationBarService service) {
        service.ensureHandlerThread();
    }

    public static void callRegisterReceivers(NotificationBarService service) {
        service.registerReceivers();
    }

    public static void callStartPeriodicCheck(NotificationBarService service) {
        service.startPeriodicCheck();
    }

    public static void callUpdateNotification(NotificationBarService service) {
        service.updateNotification();
    }

    public static void callCheckMemoryStatus(NotificationBarService service) {
        service.checkMemoryStatus();
    }

    public static void callCheckJunkStatus(NotificationBarService service) {
        service.checkJunkStatus();
    }

    /**
     * Since we are extending Service, we have to override onBind() method. We are not using it, so it just throws.
     * */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Returns this, so every context passed to preference singletons and intents is the service
     * itself.
     */
    public final Context getServiceContext() {
        return this;
    }

}
