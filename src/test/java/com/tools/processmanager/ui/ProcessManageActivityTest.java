/*
 * Drives the memory boost screen end to end: installed packages are served through a bound
 * BoostService, the screen lists the user apps, and a row tap opens that app's system settings
 * page. Done then shows the animation, asks NotificationBarService to update and finally shows the
 * result cards. AsyncTask work runs inline and the main looper is idled in virtual time, so the
 * whole flow runs on the test thread.
 */
package com.tools.processmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.service.BoostService;
import com.galroro.fourgbrammemorybooster.service.NotificationBarService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

/** Memory boost: the app list from BoostService, a tap on an app, and Done. */
@RunWith(RobolectricTestRunner.class)
public class ProcessManageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheUserAppsThenDoneBoostsAndShowsTheCards() {
        // Runs AsyncTask background work on the calling thread, so the app list is loaded by the
        // time the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Usage-stats access is set to MODE_IGNORED, so the screen runs without that permission.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // Two user apps and one flagged FLAG_SYSTEM; the total of "2" asserted below shows the
        // system app is left out of the list.
        install("com.example.alpha", 0);
        install("com.example.beta", 0);
        install("com.example.core", ApplicationInfo.FLAG_SYSTEM);
        // The activity's bindService call is answered with the binder of this real service
        // instance.
        BoostService service = Robolectric.setupService(BoostService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BoostService.class), service.onBind(null));

        ProcessManageActivity activity = Robolectric.buildActivity(ProcessManageActivity.class,
                new Intent(app, ProcessManageActivity.class)).setup().get();
        // Advances the paused main looper by three seconds, so posted and delayed loading steps
        // run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals(View.VISIBLE, activity.mainLayout.getVisibility());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tvTotalApps)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A second idle lets the RecyclerView bind and lay out its rows.
        ShadowLooper.idleMainLooper();
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // install() uses the package name as the label, so the row's name doubles as the package
        // in the settings Uri.
        String name = ((TextView) row.findViewById(R.id.tvAppName)).getText().toString();
        row.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:" + name, details.getDataString());

        activity.doneButton.performClick();
        assertEquals(View.VISIBLE, activity.animationLayout.getVisibility());
        Intent update = shadowOf(app).getNextStartedService();
        // BoostService start requests may come first; they are skipped until the next other
        // service start, which must be the update.
        while (update.getComponent().getClassName().equals(BoostService.class.getName())) {
            update = shadowOf(app).getNextStartedService();
        }
        assertEquals(NotificationBarService.class.getName(), update.getComponent().getClassName());
        assertEquals("arytan.action.update", update.getAction());
        // Two more seconds of looper time let the boost animation finish and the result layout
        // appear.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        assertEquals(4, activity.resultRecycler.getAdapter().getItemCount());
    }

    /**
     * Registers a package with the shadow PackageManager; the label equals the package name, and
     * flags carries FLAG_SYSTEM for the system case.
     */
    private void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
