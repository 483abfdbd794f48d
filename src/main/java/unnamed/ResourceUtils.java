package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Resource look-ups that work the same on every API level.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The colour {@code id} as "#rrggbb", for HTML font tags. */
    public static String getColorString(Context context, int id) {
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, id));
    }
}
