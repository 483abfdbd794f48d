/*
 * Setup runs at once in onCreate on the main thread. A task posted to a main-looper handler then
 * picks the next screen after a second and finishes the splash. onDestroy drops that task, so a
 * splash closed before the delay opens nothing.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.preference.StartPreference;
import com.galroro.fourgbrammemorybooster.service.JobSchedulerService;
import com.galroro.fourgbrammemorybooster.utility.Constants;
import com.galroro.fourgbrammemorybooster.utility.InitSystem;

import unnamed.BaseActivity;

/**
 * The launcher: shows the logo briefly, starts the status-bar notification, has the locked-app list
 * pruned and schedules the background job, then opens the first-run screen until onboarding is done,
 * else the main screen.
 */
public class SplashActivity extends BaseActivity {

    private static final long SHOW_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        InitSystem.startNotificationBar(this);
        InitSystem.startAppLock(this);
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job id is fixed, so scheduling on every launch replaces the job with that id instead
        // of adding another. The period is the shortest the platform allows, and the job is kept
        // across reboots.
        scheduler.schedule(new JobInfo.Builder(Constants.JOBID_JobSchedulerService,
                new ComponentName(this, JobSchedulerService.class))
                .setPeriodic(JobInfo.getMinPeriodMillis()).setPersisted(true).build());

        handler.postDelayed(this::openNext, SHOW_MS);
    }

    private void openNext() {
        // A true flag is taken to mean onboarding is done and leads to the main screen; false
        // leads to the first-run screen.
        boolean onboarded = StartPreference.getInstance(this).getIsFirstRun();
        startActivity(new Intent(this, onboarded ? MainActivity.class : FirstScreenActivity.class));
        // Finishing takes the splash off the back stack, so Back from the next screen does not
        // return to it.
        finish();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
