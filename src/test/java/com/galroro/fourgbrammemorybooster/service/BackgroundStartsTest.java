/*
 * The first test sends a power-connected broadcast and checks that one job with the receiver's id
 * is pending. It then runs the charge work directly twice, before and after the charge flag is
 * turned on. The dialog must appear only on the second run, and its open button must start
 * ChargingStatusActivity. The second test calls onStartJob twice: without usage access and overlay
 * permission, then with both granted.
 */
package com.galroro.fourgbrammemorybooster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.core.app.JobIntentService;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.Constants;
import com.galroro.fourgbrammemorybooster.utility.GlobalVariables;
import com.tools.chargemanager.ChargeDialog;
import com.tools.chargemanager.ChargingStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.Map;

import unnamed.ChargePrefs;

/**
 * What starts in the background: power connected queues the charge work, which shows the charge
 * panel only while the charge manager is on; the scheduled job starts the status-bar service and,
 * with the lock's access held, its lock watcher.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundStartsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void powerConnectedQueuesTheChargeWorkWhichShowsThePanelOnlyWhenEnabled() throws Exception {
        // JobIntentService keeps the job scheduler of its first enqueue process-wide: forget it.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private and static, so reflection and a null receiver are needed to reach
        // its map.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // Delivered to the receivers the manifest registers; idling the main looper below lets
        // them run.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one pending job must carry that id, which a second enqueue under a new scheduler
        // would break.
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                .filter(job -> job.getId() == Constants.JOBID_PowerConnectionReceiver).count());

        // onHandleWork is called directly instead of through the queue, so each run happens at a
        // point the test chooses.
        PowerJobIntentService service = Robolectric.buildService(PowerJobIntentService.class).create().get();
        service.onHandleWork(new Intent(GlobalVariables.ACTION_CHARGE));
        shadowOf(Looper.getMainLooper()).idle();
        // With the enabled flag unset, the charge work must show no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        ChargePrefs.getInstance(app).putBoolean("enabled", true);
        service.onHandleWork(new Intent(GlobalVariables.ACTION_CHARGE));
        shadowOf(Looper.getMainLooper()).idle();
        ChargeDialog panel = (ChargeDialog) ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.tvOpen).performClick();
        assertEquals(ChargingStatusActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theJobStartsTheBarAndWithLockAccessTheWatcher() {
        JobSchedulerService job = Robolectric.buildService(JobSchedulerService.class).create().get();
        job.onStartJob(null);
        // Each getNextStartedService call removes the oldest recorded start, so the null check
        // proves only one service started.
        assertEquals("arytan.action.start", shadowOf(app).getNextStartedService().getAction());
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With usage access and the overlay permission both granted, the lock watcher's start
        // follows the bar's start as a second service start.
        ShadowSettings.setCanDrawOverlays(true);
        job.onStartJob(null);
        assertEquals("arytan.action.start", shadowOf(app).getNextStartedService().getAction());
        Intent lock = shadowOf(app).getNextStartedService();
        assertEquals(NotificationBarService.class.getName(), lock.getComponent().getClassName());
        assertEquals("arytan.lock.start", lock.getAction());
    }
}
