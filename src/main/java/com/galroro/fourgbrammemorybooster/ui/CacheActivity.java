/*
 * Lets the user scan installed packages for cached data and, once a scan finds some, hand the
 * total to the cleaning screen. A button click drives both steps: with nothing found it starts a
 * scan, and after a successful scan it opens the result activity, gated on storage permission on
 * API 23 and later. The scan asks the package manager, by reflection, for each package's stats.
 * Per-package callbacks add to a shared total under the activity's lock, stream progress to a UI
 * handler, and count down a pending counter; the last callback posts the end-of-scan runnable. The
 * storage wheel shows the free-space percentage and is refreshed at start, after a scan and on
 * returning from cleaning.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.SharDatabase;
import com.galroro.fourgbrammemorybooster.menu.ActionBarAppActivity;
import com.galroro.fourgbrammemorybooster.utility.CacheHoldingObject;
import com.galroro.fourgbrammemorybooster.utility.DeviceMemory;
import com.galroro.fourgbrammemorybooster.wheel.ProgressWheel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.util.List;

public class CacheActivity extends ActionBarAppActivity {


    /**
     * Created in onCreate on the main thread; every background thread in this class only posts
     * runnables through it, so all UI work runs on the main thread.
     */
    private Handler handler = null;
    private TextView tvRomInfo;
    private ProgressWheel prgWheel;
    private TextView tvStatus;
    private Button btn_Clean;
    private List<PackageInfo> packs;
    /**
     * Built by updateUi when the initial load runs; scan callbacks send their progress messages
     * here.
     */
    private Handler hanUpdateList;
    /**
     * Running cache total for the current scan, in KiB; reset at scan start and added to from the
     * stats callbacks under the activity's lock.
     */
    private long lngTotalCacheMemory = 0;
    private String strLastPackagte = "";
    /**
     * Number of package stats callbacks still outstanding; the callback that brings it to zero
     * ends the scan.
     */
    private int intPendingStats = 0;
    /**
     * True only after a scan found cache; it makes the next button click open the cleaning screen
     * instead of scanning again.
     */
    private boolean isJunkFound = false;
    /**
     * Guards against starting a second scan while one is in progress.
     */
    private boolean isScanning = false;
    private Button btnStop;
    private Button btnContinue;

    private Thread tClean = null;

    private Dialog altDialogRate;

    /**
     * Request code used to start the result activity and matched again in onActivityResult.
     */
    private int ACTIVITY_ACTION_CODE_3 = 3;

    private static final int REQUEST_STORAGE = 0;

    /**
     * Runs on the main thread: it must create the progress handler before any scan sends to it,
     * then draws the storage wheel.
     */
    private Runnable handlerForLoadingData = new Runnable() {
        @Override
        public void run() {
            updateUi();
            calculateROM();
        }
    };

    private View.OnClickListener btnCleanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is cleared before the permission check, so if permission is then denied the
            // next click starts a new scan.
            if(isJunkFound) {
                isJunkFound = false;
                String strJunkFound = DeviceMemory.formatSize(lngTotalCacheMemory,true);
                Intent intent = new Intent(CacheActivity.this, CacheResultActivity.class);
                intent.putExtra("value", strJunkFound);

                if (Build.VERSION.SDK_INT >= 23) {
                    // On API 23 and later the result screen opens only once storage write
                    // permission is held; otherwise permission is requested and
                    // onRequestPermissionsResult opens it when granted.
                    if (!checkPermission()) {
                        CacheActivity.this.requestPermission();

                    } else {
                        startActivityForResult(intent,ACTIVITY_ACTION_CODE_3);
                    }
                } else {

                    startActivityForResult(intent,ACTIVITY_ACTION_CODE_3);
                }

            }else if(!isScanning) {
                isScanning = true;
                btn_Clean.setEnabled(false);

                btn_Clean.setText(getString(R.string.cache_activity_searchingjunk));
                prgWheel.spin();
                try {
                    // The thread only posts back to the main-thread handler, so getRunningProcess
                    // itself runs on the main thread.
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            handler.post(handlerForGetProcesses);
                        }
                    };

                    tClean = new Thread(r);
                    tClean.start();

                } catch (Exception ex) {
                }

            }
        }
    };

    private Runnable handlerForGetProcesses = new Runnable() {
        @Override
        public void run() {
            getRunningProcess();
        }
    };

    /**
     * Posts the UI setup and storage readout through the main-thread handler from a short-lived
     * thread.
     */
    public void loadInitialData() {
        try {

            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(handlerForLoadingData);
                }
            });

            th.start();

        } catch (Exception ex) {
        }

    }

    @Override
    public void onPause(){
        super.onPause();
    }

    public void finishActivity(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_cache);

        // An EXIT extra closes the activity before any database or view setup.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        // Opened before isAdRemoved is queried here and in hideAds.
        SharDatabase.openDataBase(this);

        if(!SharDatabase.isAdRemoved()) {

            processADMOB();
        }else{
            hideAds();
        }


        isJunkFound = false;


        handler = new Handler();
        prgWheel = findViewById(R.id.radial_view);
        tvRomInfo = findViewById(R.id.tvRomInfo);
        tvStatus = findViewById(R.id.tvStatus);
        btn_Clean = findViewById(R.id.btn_clean);
        btn_Clean.setOnClickListener(btnCleanListener);

        loadInitialData();

    }

    private Runnable handlerForEndOfSearching = new Runnable() {
        @Override
        public void run() {
            btn_Clean.setEnabled(true);
            // Zero or a negative total both count as no junk; any positive total switches the
            // button to its clean label showing the formatted size.
            if(lngTotalCacheMemory <= 0 && !(lngTotalCacheMemory>0)) {
                isJunkFound = false;
                String strIsClean = " <font color='"+getResources().getColor(R.color.skyblue_color)+"'>" + getString(R.string.cache_activity_phoneisclean) + "</font>";
                tvStatus.setText(Html.fromHtml(strIsClean), TextView.BufferType.SPANNABLE);
                btn_Clean.setText(getString(R.string.cache_activity_scan));

            }else{
                isJunkFound = true;
                String strJunkFound = DeviceMemory.formatSize(lngTotalCacheMemory,true);
                String strClean = getString(R.string.cache_activity_clean) + " " + strJunkFound;
                btn_Clean.setTextColor(Color.parseColor("#33B5E5"));

                btn_Clean.setText(strClean);

            }


            // Cleared only here, so no new scan can begin until the end-of-search runnable has
            // run.
            isScanning = false;
            prgWheel.stopSpinning();
            if(altDialogRate != null)altDialogRate.dismiss();

            calculateROM();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

        // Rechecked on every resume so the banner hides as soon as ads are marked removed.
        hideAds();
    }

    private void hideAds(){
        if(SharDatabase.isAdRemoved()) {
            AdView adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
        }
    }

    private void processADMOB(){
        AdView adView = new AdView(this);

        // The layout's ad view replaces the one just constructed and is the one the request is
        // loaded into.
        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Any failure from the storage queries, including a zero total size, is swallowed and leaves
     * the wheel unchanged.
     */
    private void calculateROM(){
        try {
            long romTotal = DeviceMemory.getTotalInternalMemorySize();
            long romFree = DeviceMemory.getAvailableInternalMemorySize();
            // Despite its name this is the free share: with 16 GB free of 64 GB it is 16*100/64 =
            // 25.
            long romUsed = romFree * 100 / romTotal;
            String used = DeviceMemory.bytesToHuman(romFree);
            String left = DeviceMemory.bytesToHuman(romTotal);
            tvRomInfo.setText(getString(R.string.home_activity_free) + ": " + used + " / " + left);

            int intProgress = (int) romUsed;

            // Scales the percentage to the wheel's degree range, e.g. 50% gives 50*361/100 = 180
            // and 100% gives 361.
            int degrees = intProgress * 361 / 100;

            prgWheel.setProgress(degrees);
            String strPercent = String.valueOf(romUsed) + "%";
            prgWheel.setText(strPercent);
        } catch (Exception e) {

        }
    }

    public void getRunningProcess() {


        lngTotalCacheMemory = 0;
        isJunkFound = false;

        PackageManager pm = getApplicationContext().getPackageManager();



        // The counter below is set from this list's size before any request goes out, so no
        // callback can bring it to zero early.
        this.packs = pm.getInstalledPackages(PackageManager.GET_META_DATA);


        // The search is treated as finished when the stats for every package have arrived.
        this.strLastPackagte = this.packs.get(this.packs.size()-1).packageName;
        synchronized (this) {
            intPendingStats = this.packs.size();
        }


        try {
            for (int i = 0; i < this.packs.size(); i++) {

                final PackageInfo p = this.packs.get(i);
                try {
                    // getPackageSizeInfo is reached by reflection and answers through the
                    // observer, one callback per requested package.
                    Method m = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);


                    m.invoke(pm, p.packageName, new IPackageStatsObserver.Stub() {

                        @Override
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                            float cSize = 0;
                            try {
                                // On API 23 and later only the external cache size is counted,
                                // earlier only the internal cache size; bytes are divided by 1024
                                // and the compound addition truncates the float back to long.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    cSize = pStats.externalCacheSize  / 1024f;
                                    synchronized (CacheActivity.this) {
                                        lngTotalCacheMemory += pStats.externalCacheSize / 1024f;
                                    }
                                } else {
                                    cSize = pStats.cacheSize  / 1024f;
                                    synchronized (CacheActivity.this) {
                                        lngTotalCacheMemory += pStats.cacheSize / 1024f;
                                    }
                                }



                                // A progress message goes out only when this package had cache,
                                // and it carries the running total, not this package's share.
                                if (cSize != 0) {

                                    CacheHoldingObject cacheHolder = new CacheHoldingObject(lngTotalCacheMemory);
                                    Message msg = Message.obtain();

                                    Bundle b = new Bundle();
                                    b.putSerializable("dpObject", cacheHolder);
                                    msg.setData(b);

                                    hanUpdateList.sendMessage(msg);

                                }

                            } catch (Exception ex) {
                            }


                            // the last stats to arrive end the search
                            boolean isLastStats;
                            synchronized (CacheActivity.this) {
                                // Decrementing and testing inside one locked step lets exactly one
                                // callback see zero and post the end of the search.
                                isLastStats = --intPendingStats == 0;
                            }
                            if (isLastStats) {
                                handler.post(handlerForEndOfSearching);
                            }

                        }
                    });
                } catch (Exception ex) {
                    // A reflection failure ends the scan at once and stops issuing requests for
                    // the remaining packages.
                    handler.post(handlerForEndOfSearching);
                    return;
                }

            }
        } catch (Exception ex) {
            handler.post(handlerForEndOfSearching);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Opens the popup menu anchored on the settings image in place of the hardware menu's
            // default handling.
            openPopUpMenu(findViewById(R.id.imgHomeScreenSettings));
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void updateUi() {
        hanUpdateList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle b = msg.getData();

                CacheHoldingObject cacheHolder = (CacheHoldingObject) b.getSerializable("dpObject");

                float fltCacheSize = cacheHolder.getCacheSize();

                // A zero total keeps the searching text instead of a junk-found label.
                if(fltCacheSize!=0) {
                    String displayValue = DeviceMemory.formatSize(fltCacheSize, true);

                    String strJunkFound = getString(R.string.cache_activity_junkfound) + " <font color='"+getResources().getColor(R.color.skyblue_color)+"'>" + displayValue + "</font>";

                    tvStatus.setText(Html.fromHtml(strJunkFound), TextView.BufferType.SPANNABLE);


                }else{
                    tvStatus.setText(getString(R.string.cache_activity_searchingjunk));
                }

            }
        };
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(CacheActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE");

        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The result arrives in onRequestPermissionsResult under REQUEST_STORAGE.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_STORAGE);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Rebuilds the same intent as the click handler, from the total kept since the
                    // scan, so a grant continues directly to cleaning.
                    String strJunkFound = DeviceMemory.formatSize(lngTotalCacheMemory,true);
                    Intent intent = new Intent(CacheActivity.this, CacheResultActivity.class);
                    intent.putExtra("value", strJunkFound);
                    startActivityForResult(intent,ACTIVITY_ACTION_CODE_3);
                }

                break;
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from cleaning: refreshes the storage readout and resets labels to the scan state;
        // isJunkFound was already cleared when cleaning was launched.
        if (requestCode == ACTIVITY_ACTION_CODE_3) {
            calculateROM();

            tvStatus.setTextColor(Color.parseColor("#8b8e8e"));
            tvStatus.setText(getString(R.string.home_activity_free));

            btn_Clean.setTextColor(Color.parseColor("#8b8e8e"));
            btn_Clean.setText(getString(R.string.cache_activity_scan));
        }
    }


}
