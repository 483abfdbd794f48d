package unnamed;

import android.app.Activity;

/**
 * Leaves the app from its main screen: every screen of the task is finished.
 */
public final class ExitHelper {

    private ExitHelper() {
    }

    public static void exitApp(Activity activity) {
        activity.finishAffinity();
    }
}
