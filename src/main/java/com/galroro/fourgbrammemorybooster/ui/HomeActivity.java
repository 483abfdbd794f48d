/*
 * Main screen: shows free RAM as a label and a radial percentage, loads a banner ad unless ads are
 * removed, and opens the cleaner, battery and boost screens. On the first run it measures total
 * RAM in kilobytes and stores it in SharDatabase, and calculateRAM uses that value as the
 * denominator. Boost is started for a result, so the readout refreshes when HomeResultActivity
 * finishes. Back either shows a rate-us dialog or finishes, depending on the stored rate flag.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.SharDatabase;
import com.galroro.fourgbrammemorybooster.menu.ActionBarAppActivity;
import com.galroro.fourgbrammemorybooster.utility.DeviceMemory;
import com.galroro.fourgbrammemorybooster.utility.RunScript;
import com.galroro.fourgbrammemorybooster.utility.StrUtil;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.galroro.fourgbrammemorybooster.wheel.RadialProgressWidget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HomeActivity extends ActionBarAppActivity {
    private TextView tvRam = null;
    private RadialProgressWidget rpCenterPercentage = null;
    private int ACTIVITY_ACTION_CODE_1 = 1;
    private Button btnBoost;
    private Dialog altDialogRate;
    private Button btnRateOk, btnRateCancel;

    private void calculateRAM() {
        try {
            float existingRAM = Utility.GetMemory();
            float totalRAM = StrUtil.parseInt(SharDatabase.GetTotalMemory());
            String usedRAM = DeviceMemory.formatSize(existingRAM, false);
            String strtotalRAM = DeviceMemory.formatSize(totalRAM, false);
            tvRam.setText(getString(R.string.home_activity_free) + ": " + usedRAM + " / " + strtotalRAM);
            // Gives the percentage of RAM free, treating both values as the same unit: 1,024,000
            // free of 4,096,000 gives 102,400,000 / 4,096,000 = 25, plus 1 gives 26.
            int percentIntOfRam = (int) ((((long) (existingRAM * 100)) / totalRAM)) + 1;
            rpCenterPercentage.setCurrentValue(percentIntOfRam);
            rpCenterPercentage.setSecondaryText(getString(R.string.home_activity_free));
        } catch (Exception e) {
            // Noting for now
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private int getTotalRAMMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is in bytes, so dividing by 1024 yields kilobytes, the unit /proc/meminfo uses:
        // 4,294,967,296 bytes becomes 4,194,304.
        return (int) (memoryInfo.totalMem / 1024);
    }

    private View.OnClickListener btnBoostListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(HomeActivity.this, HomeResultActivity.class), ACTIVITY_ACTION_CODE_1);
        }
    };

    private void hideAds() {
        if (SharDatabase.isAdRemoved()) {
            ((com.google.android.gms.ads.AdView)findViewById(R.id.adView)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.linear_topactionbar_ads)).setVisibility(View.GONE);
        }
    }

    private void processADMOB() {
        AdView adView = new AdView(HomeActivity.this);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        try {
            adView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    public void startCleaner(View view) {
        startActivity(new Intent(HomeActivity.this, CacheActivity.class));
    }

    public void startBatteryBooster(View view) {
        startActivity(new Intent(HomeActivity.this, BatteryActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The result code is ignored, so returning from the boost screen in any way recomputes the
        // readout.
        if (requestCode == ACTIVITY_ACTION_CODE_1) {
            calculateRAM();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        Intent openingIntent = getIntent();
        // An intent carrying EXIT=true closes this screen at once, before the database is opened
        // or any ad is requested.
        if (openingIntent.getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        SharDatabase.openDataBase(HomeActivity.this);

        if (!SharDatabase.isAdRemoved()) {
            processADMOB();
        } else {
            hideAds();
        }

        // A false first-run flag means no total is stored yet; this must run before calculateRAM
        // divides by that total.
        if (!SharDatabase.getFirstRun()) {
            String TotalMemoryStr;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int nTotalMem = getTotalRAMMemory();
                TotalMemoryStr = String.valueOf(nTotalMem);
            } else {
                // Older devices: read MemTotal from the first line of /proc/meminfo
                String threeLines = RunScript.runIt("cat /proc/meminfo");
                TotalMemoryStr = threeLines.split("\n")[0];
                // The first line looks like "MemTotal: 3887680 kB", so after splitting on
                // whitespace, index 1 is the kilobyte count.
                TotalMemoryStr = TotalMemoryStr.split("[\\s]+")[1];
                TotalMemoryStr = String.valueOf(StrUtil.parseInt(TotalMemoryStr));
            }
            SharDatabase.SetTotalMemory(TotalMemoryStr);
            // Set only after the total is stored, so later launches skip the measurement.
            SharDatabase.setFirstRun(true);
        }
        tvRam = findViewById(R.id.tvRam);
        rpCenterPercentage = findViewById(R.id.radial_view);
        btnBoost = findViewById(R.id.btn_boost);

        btnBoost.setOnClickListener(btnBoostListener);
        calculateRAM();
    }

    public void AlertOnExit() {
        altDialogRate = new Dialog(HomeActivity.this, R.style.FullHeightDialog);
        altDialogRate.setContentView(R.layout.ui_rateus);
        altDialogRate.setCancelable(true);
        btnRateOk = altDialogRate.findViewById(R.id.btn_alertrate_ok);
        btnRateCancel = altDialogRate.findViewById(R.id.btn_alertrate_cancel);
        btnRateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rating dismisses the dialog but keeps the screen open; only cancel finishes the
                // activity.
                Utility.rateApp();
                altDialogRate.dismiss();
            }
        });
        btnRateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                altDialogRate.dismiss();
                finish();
            }
        });
        altDialogRate.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Until the rate flag is set, back opens the rate dialog instead of leaving. Returning
            // true consumes the key, so the default back handling does not also finish the
            // activity.
            if (!SharDatabase.getRateButtonClick()) {
                AlertOnExit();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key calls openPopUpMenu, anchored to the settings icon view.
            openPopUpMenu(findViewById(R.id.imgHomeScreenSettings));
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ad visibility is rechecked on every resume, so flags changed while another screen was on
        // top take effect on return.
        hideAds();

        LinearLayout topActionContainer = findViewById(R.id.linear_topactionbar_ads);
        // TopActionbarAdsActivity sets this flag when it shows its interstitial; from then on the
        // top-bar ad entry stays hidden.
        if (SharDatabase.getTopActionAdsActivityInterstitialAdClicked()) {
            topActionContainer.setVisibility(View.GONE);
        }
    }
}
