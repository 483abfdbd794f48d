package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.tools.noticlean.ui.NCSplashActivity;
import com.tools.noticlean.ui.NCleanActivity;
import com.tools.noticlean.utility.NCPreference;

public class NCLauncher {

    /**
     * NCleanActivity opens only when the enabled notification listeners include this app's own
     * package and NCPreference reports enabled. Every other case goes to NCSplashActivity.
     */
    public static void startAppropriateScreen(Context activity) {
        if (NotificationManagerCompat.getEnabledListenerPackages(activity.getApplicationContext()).contains(activity.getApplicationContext().getPackageName())) {
            if (NCPreference.getInstance(activity).getIsEnabled()) {
                activity.startActivity(new Intent(activity, NCleanActivity.class));
            } else {
                activity.startActivity(new Intent(activity, NCSplashActivity.class));
            }
        } else {
            activity.startActivity(new Intent(activity, NCSplashActivity.class));
        }
    }
}
