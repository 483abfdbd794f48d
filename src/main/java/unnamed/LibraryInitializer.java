package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets up the window of the app-lock screen: the status bar turns see-through over the lock's own
 * background.
 */
public final class LibraryInitializer {

    private LibraryInitializer() {
    }

    public static void init(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
