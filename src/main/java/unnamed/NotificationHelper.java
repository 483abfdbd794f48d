package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.database.AppLockAppsPref;
import com.tools.applock.database.AppLockSettPref;
import com.tools.noticlean.service.NSForegroundService;
import com.tools.noticlean.utility.NCConstants;

import java.util.List;

/**
 * Drives the status-bar service (service/NotificationBarService), which also runs the app-lock
 * watcher: sends it the action that starts it or starts or stops the watcher. Also sends the
 * notification cleaner's foreground service its refresh and rebind actions.
 */
public final class NotificationHelper {

    /** The service that shows the status-bar notification and runs the app-lock watcher. */
    public static final String SERVICE_CLASS = "com.galroro.fourgbrammemorybooster.service.NotificationBarService";

    private NotificationHelper() {
    }

    /**
     * Creates the two channels the services post to, as they would create them themselves: the
     * status-bar notification's ("channel_id_3", silent) and the notification cleaner's
     * ("channel_id_1"). A channel that exists keeps the user's settings.
     */
    public static void createChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel("channel_id_3") == null) {
            NotificationChannel bar = new NotificationChannel("channel_id_3", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            bar.enableVibration(false);
            bar.setSound(null, null);
            manager.createNotificationChannel(bar);
        }
        if (manager.getNotificationChannel("channel_id_1") == null) {
            NotificationChannel cleaner = new NotificationChannel("channel_id_1", context.getString(R.string.junk_notifications), NotificationManager.IMPORTANCE_DEFAULT);
            cleaner.enableVibration(false);
            manager.createNotificationChannel(cleaner);
        }
    }

    /** Starts the app-lock watcher. */
    public static void show(Context context) {
        send(context, NCConstants.START_APP_LOCK);
    }

    /** Stops the app-lock watcher. */
    public static void hide(Context context) {
        send(context, NCConstants.STOP_APP_LOCK);
    }

    /**
     * Starts the watcher while the lock is on (lock_state) and some app is locked, and stops it
     * otherwise.
     */
    public static void refresh(Context context) {
        List<String> locked = AppLockAppsPref.getInstance(context).getLocked(context);
        if (AppLockSettPref.getInstance(context).getBoolean("lock_state", true) && locked != null && !locked.isEmpty()) {
            show(context);
        } else {
            hide(context);
        }
    }

    /** Starts the status-bar service. */
    public static void start(Context context) {
        send(context, NCConstants.START_ACTION);
    }

    /** Has the notification cleaner's foreground service recount the stored notifications. */
    public static void update(Context context) {
        send(context, NCConstants.UPDATE_ACTION, NSForegroundService.class.getName());
    }

    /** Has the notification cleaner's foreground service rebind the notification listener. */
    public static void rebind(Context context) {
        send(context, NCConstants.REBIND_ACTION, NSForegroundService.class.getName());
    }

    private static void send(Context context, String action) {
        send(context, action, SERVICE_CLASS);
    }

    private static void send(Context context, String action, String serviceClass) {
        Intent intent = new Intent(action);
        intent.setClassName(context, serviceClass);
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
