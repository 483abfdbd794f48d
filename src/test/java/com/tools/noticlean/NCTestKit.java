package com.tools.noticlean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.tools.noticlean.database.NCDatabase;
import com.tools.noticlean.service.NLService;
import com.tools.noticlean.service.NSForegroundService;
import com.tools.noticlean.utility.NCPreference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** Test-side hands for the notification cleaner: fresh singletons, listener access, apps, posts. */
public final class NCTestKit {

    private NCTestKit() {
    }

    /** The singletons and statics outlive a test's application; each test starts them anew. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{NCPreference.class, NCDatabase.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // NotificationManagerCompat keeps the last list it parsed: start from an explicit "none".
        Settings.Secure.putString(context().getContentResolver(), "enabled_notification_listeners", "");
        NSForegroundService.pendingIntents.clear();
        NLService.resetLastKey();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void tearDown() {
        RxJavaPlugins.reset();
        ShadowPausedAsyncTask.reset();
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants notification-listener access the way the platform stores it. */
    public static void grantListenerAccess() {
        Settings.Secure.putString(context().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context(), NLService.class).flattenToString());
    }

    /** Installs an app; a system app carries FLAG_SYSTEM. */
    public static void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context().getPackageManager()).installPackage(info);
        shadowOf(context().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(system ? Color.GRAY : Color.BLUE));
    }

    /** The cleaner's database, opened for the test's own reads and writes. */
    public static NCDatabase openDatabase() {
        NCDatabase database = NCDatabase.getInstance(context());
        database.open();
        return database;
    }

    /** A notification of {@code packageName} as the system hands it to the listener. */
    public static StatusBarNotification post(String packageName, int id, String title, String text, int flags, PendingIntent contentIntent) {
        Notification notification = new Notification.Builder(context(), "c")
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .build();
        notification.flags |= flags;
        return new StatusBarNotification(packageName, packageName, id, null, Process.myUid(), 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /** A content intent that opens {@code action}, as the posting app would give it. */
    public static PendingIntent contentIntent(String action) {
        return PendingIntent.getActivity(context(), 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
    }
}
