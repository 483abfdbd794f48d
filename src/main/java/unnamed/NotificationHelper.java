package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.tools.applock.database.AppLockAppsPref;
import com.tools.applock.database.AppLockSettPref;
import com.tools.noticlean.utility.NCConstants;

import java.util.List;

/**
 * Drives the status-bar service (service/NotificationBarService), which also runs the app-lock
 * watcher: sends it the action that starts or stops the watcher.
 */
public final class NotificationHelper {

    /** The service that shows the status-bar notification and runs the app-lock watcher. */
    public static final String SERVICE_CLASS = "com.galroro.fourgbrammemorybooster.service.NotificationBarService";

    private NotificationHelper() {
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

    private static void send(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setClassName(context, SERVICE_CLASS);
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
