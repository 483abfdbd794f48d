/*
 * Full-screen charging screen showing the time, the date and three ring gauges for RAM, storage
 * and battery. RAM, storage, time and date are computed once in onCreate. Only the battery gauge
 * is live: its receiver is registered in onResume and unregistered in onPause. A swipe that runs
 * to its end finishes the activity. Tapping a gauge or the settings icon opens the process
 * manager, junk cleaner, battery info or charge settings in a new task.
 */
package com.tools.chargemanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.galroro.fourgbrammemorybooster.R;
import com.circle.circleprogress.CircleProgressbar;
import com.gw.swipeback.SwipeBackLayout;
import com.tools.batteryinfo.ui.BatteryInfoActivity;
import com.tools.junkclean.ui.JunkCleanActivity;
import com.tools.processmanager.ui.ProcessManageActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.BaseActivity;
import unnamed.DeviceUtils;

public class ChargingStatusActivity extends BaseActivity implements View.OnClickListener {

    public CircleProgressbar batteryProgress;
    public TextView batteryText;

    /**
     * Percent is level divided by scale, truncated: level 57 of scale 100 gives 57, and 2 of 3
     * gives 66.
     */
    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // Intents without an action are skipped before the extras are read.
            if (intent.getAction() == null)
                return;
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            int percent = (int) ((level / (float) scale) * 100);
            batteryProgress.setProgress(percent);
            batteryText.setText(String.valueOf(percent) + "%");
        }
    };

    /**
     * Clearing the translucent status flag and drawing system bar backgrounds lets
     * setStatusBarColor take effect. The navigation bar stays translucent.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTransparentStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public int dpToPx(float dp) {
        Resources r = Resources.getSystem();
        // Adds half a pixel after converting, for rounding. On a density of 2, 6 dp becomes 12 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()) + 0.5f;
        return (int) px;
    }
    /**
     * The image is looked up on every call, and the null check skips the animation if the layout
     * has no such view.
     */
    public final void startSlideAnimation() {
        ImageView imageView = findViewById(R.id.ivSlideUp);
        // smallest positive float, effectively zero
        float origin = Float.intBitsToFloat(1);
        // Moves the image 6 dp down and back. CycleInterpolator(1) gives one full sine cycle per
        // 1500 ms, and it loops forever.
        TranslateAnimation animation = new TranslateAnimation(origin, origin, origin, dpToPx(6));
        animation.setInterpolator(new CycleInterpolator(1f));
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1500);
        if (imageView != null) {
            imageView.startAnimation(animation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature and fullscreen flags are set before super.onCreate and setContentView,
        // because window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_status);
        SwipeBackLayout swipeBackLayout = findViewById(R.id.swipeBackLayout);

        swipeBackLayout.setDirectionMode(8);
        swipeBackLayout.setMaskAlpha(125);
        swipeBackLayout.setSwipeBackFactor(0.5f);

        swipeBackLayout.setSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View view, float swipeBackFraction, float swipeBackFactor) {
            }

            @Override
            public void onViewSwipeFinished(View view, boolean isEnd) {
                // Only a swipe that reaches its end closes the screen; a released partial swipe
                // leaves it open.
                if (isEnd) {
                    finish();
                }
            }
        });
        TextView tvRam = findViewById(R.id.tvRAM);
        TextView tvStorage = findViewById(R.id.tvStorage);
        batteryText = findViewById(R.id.tvBattery);

        TextView tvTime = findViewById(R.id.tvTime);
        TextView tvDate = findViewById(R.id.tvDate);

        CircleProgressbar ramProgress = findViewById(R.id.circle_ram);
        CircleProgressbar storageProgress = findViewById(R.id.circle_storage);
        batteryProgress = findViewById(R.id.circle_battery);

        RelativeLayout rlRam = findViewById(R.id.rl_ram);
        RelativeLayout rlStorage = findViewById(R.id.rl_storage);
        RelativeLayout rlBattery = findViewById(R.id.rl_battery);

        rlRam.setOnClickListener(this);
        rlStorage.setOnClickListener(this);
        rlBattery.setOnClickListener(this);

        AppCompatImageView ivSetting = findViewById(R.id.ivSetting);
        ivSetting.setOnClickListener(this);

        // 时间日期
        long timeMills = Calendar.getInstance().getTime().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm", Locale.US);
        String clock = sdf.format(timeMills);
        tvTime.setText(clock);

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM", Locale.US);
        String dateTime = dateFormat.format(timeMills);
        tvDate.setText(dateTime);

        long available = DeviceUtils.getAvailableMemory(this);
        long total = DeviceUtils.getTotalMemory(this);
        // Used share of total memory: with 4000 MB total and 1000 MB available, this gives (3000 /
        // 4000) × 100 = 75.
        int ramPercent = (int) (((double) (total - available) / total) * 100);
        tvRam.setText(ramPercent + "%");
        ramProgress.setProgress(ramPercent);

        int storagePercent = DeviceUtils.getUsagePercent(this);
        tvStorage.setText(storagePercent + "%");
        storageProgress.setProgress(storagePercent);

        startSlideAnimation();
        setTransparentStatusBar(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws if the receiver is not registered. The exception is caught
            // and printed instead of crashing the pause.
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level at once
        // and the gauge fills without waiting for a change.
        IntentFilter iFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        registerReceiver(batteryReceiver, iFilter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_ram) {
            // Each target starts with FLAG_ACTIVITY_NEW_TASK.
            startActivity(new Intent(this, ProcessManageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (id == R.id.rl_storage) {
            startActivity(new Intent(this, JunkCleanActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (id == R.id.rl_battery) {
            startActivity(new Intent(this, BatteryInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (id == R.id.ivSetting) {
            startActivity(new Intent(this, ChargeManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
