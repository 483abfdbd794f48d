/*
 * A scheduled job that restarts the app's notification bar and notification cleaner. If app lock
 * permissions are in place and lock_state is on, it also starts the lock service. onStartJob does
 * all of this synchronously and reports the job as finished.
 */
package com.galroro.fourgbrammemorybooster.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.galroro.fourgbrammemorybooster.utility.InitSystem;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.locker.BackgroundManager;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.e("onStartJob", "JobSchedulerService started");

        InitSystem.startNotificationBar(this);
        InitSystem.startNotificationCleaner(this);

        // The lock service is started only when this returns false and the stored lock_state,
        // which defaults to true, is set.
        if (!Utility.requireAppLockPermissions(this)) {
            AppLockSettPref settPref = AppLockSettPref.getInstance(this);
            if (settPref.getBoolean("lock_state", true)) {
                BackgroundManager.getInstance().init(this).startService(NotificationBarService.class);
            }
        }

        // Returning false tells the scheduler the work is already done, so no job stays running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.e("onStopJob", "JobSchedulerService stopped");
        // Returning false asks the scheduler not to reschedule a job that was stopped.
        return false;
    }
}
