package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages that pop up over the screen for a moment.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** A short message {@code text}, shown by the caller's {@code show()}. */
    public static Toast makeText(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
