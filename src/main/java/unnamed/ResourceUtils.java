package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resource look-ups that work the same on every API level.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The colour {@code id} as an ARGB int. */
    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /** The drawable {@code id}, styled for the context's theme. */
    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /** Whether {@code permission} is granted to the app: PackageManager.PERMISSION_GRANTED or _DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** The colour {@code id} as "#rrggbb", for HTML font tags. */
    public static String getColorString(Context context, int id) {
        return String.format("#%06X", 0xFFFFFF & getColor(context, id));
    }

    /** Starts {@code intent}'s service as a foreground service where the API level needs it. */
    public static void startForegroundService(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
