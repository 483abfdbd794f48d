package unnamed;

import android.content.Context;
import android.content.Intent;

import com.tools.noticlean.ui.NCSplashActivity;
import com.tools.noticlean.ui.NCleanActivity;

public class NCLauncher {

    /**
     * NCleanActivity opens only when the registry lists this app's own package and Preferences
     * reports completed. Every other case goes to NCSplashActivity.
     */
    public static void startAppropriateScreen(Context activity) {
        if (PackageRegistry.getPackages(activity.getApplicationContext()).contains(activity.getApplicationContext().getPackageName())) {
            if (Preferences.getInstance(activity).isCompleted()) {
                activity.startActivity(new Intent(activity, NCleanActivity.class));
            } else {
                activity.startActivity(new Intent(activity, NCSplashActivity.class));
            }
        } else {
            activity.startActivity(new Intent(activity, NCSplashActivity.class));
        }
    }
}
