/*
 * Shows a busy wheel, waits two seconds, then runs an AsyncTask that asks the package manager by
 * reflection to free storage and, on API 23 and later, deletes each package's cache folder under
 * external Android/data. The task waits on a one-count latch until the system's observer reports
 * or the request is skipped or fails, then switches from the busy layout to the result layout with
 * the size passed in the value extra. A persisted counter decides between an interstitial and a
 * card, and a native ad is loaded into its container when ads are not removed.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.SharDatabase;
import com.galroro.fourgbrammemorybooster.utility.AppGlobals;
import com.galroro.fourgbrammemorybooster.wheel.ProgressWheel;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CacheResultActivity extends AppCompatActivity {
    /**
     * Looked up in onPreExecute; if lookup fails it stays null, the invoke throws, and the catch
     * releases the latch.
     */
    private Method mFreeStorageAndNotifyMethod;

    private Handler handler = null;
    private ProgressWheel prgWheel;
    private TextView lbl_result;
    private RelativeLayout layout_result;
    private RelativeLayout layout_boosting;
    private String cacheValue;
    private LinearLayout adView;
    private com.facebook.ads.NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;

    private InterstitialAd mInterstitialAd;

    private Runnable handlerForStartBoosting = new Runnable() {
        @Override
        public void run() {
            prgWheel.spin();
        }
    };

    /**
     * Returns false when external storage work fails or an exception escapes, which hides the
     * result label.
     */
    private class TaskClean extends AsyncTask<Void, Void, Boolean> {

        private boolean cleaned;



        @Override
        protected Boolean doInBackground(Void... voids) {
            // Released once by whichever path ends the internal request: the observer, the
            // exception catch, or missing permission; awaited after the external deletion.
            final CountDownLatch latch = new CountDownLatch(1);
            Boolean result = true;
            final StatFs fs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            try {

                if (canCleanInternalCache(AppGlobals.app())) {
                    try {
                        // Asks to free as many bytes as the whole data partition holds; the cast
                        // to long comes before multiplying, since 1,000,000 blocks of 4096 bytes
                        // is 4,096,000,000, above the int maximum.
                        mFreeStorageAndNotifyMethod.invoke(AppGlobals.app().getPackageManager(), (long) fs.getBlockCount() * fs.getBlockSize(),
                                new IPackageDataObserver.Stub() {
                                    @Override
                                    public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                                        latch.countDown();
                                    }
                                });
                    } catch (final Exception e) {
                        // the observer will never be called, so don't wait for it
                        latch.countDown();
                    }

                } else {
                    latch.countDown();
                }

                if (Build.VERSION.SDK_INT>=23 && isExternalStorageWritable()) {

                    String folderDataPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Android/data";
                    File folder = new File(folderDataPath);
                    String cacheDirPattern = folder.getAbsolutePath() + "/%s/cache";
                    if (folder.isDirectory()) {
                        // iterates through package directories
                        File[] children = folder.listFiles();
                        // An unreadable folder listing fails the task and returns before the latch
                        // is awaited.
                        if (children == null) {
                            return false;
                        }
                        for (File child : children) {
                            // delete package cache directory
                            File cacheDir = new File(String.format(cacheDirPattern, child.getName()));
                            if (!deleteDirectory(cacheDir, true)) {
                                return false;
                            }
                        }
                    }
                }
                latch.await();
            } catch (final Exception e) {
                result = false;
            }
            return result;
        }

        private boolean isExternalStorageWritable() {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }

        /**
         * Deletes depth first and fails only when external storage is not mounted; a missing
         * target counts as success, and the return value of delete is not checked. With
         * isOnlyIfDirectory set, a plain file at the top level is left alone; nested calls pass
         * false so files inside are removed.
         */
        private boolean deleteDirectory(File dir, boolean isOnlyIfDirectory) {
            if (!isExternalStorageWritable()) {
                return false;
            }

            if (dir == null || !dir.exists()) {
                return true;
            }

            if (isOnlyIfDirectory && !dir.isDirectory()) {
                return true;
            }

            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (!deleteDirectory(file, false)) {
                            return false;
                        }
                    }
                }
            }
            dir.delete();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread; the flag is read by the stop runnable posted next.
            cleaned = aBoolean.booleanValue();
            handler.post(handlerForStopBoosting);
        }

        private Runnable handlerForStopBoosting = new Runnable() {
            @Override
            public void run() {
                prgWheel.stopSpinning();
                layout_boosting.setVisibility(View.GONE);

                if (cleaned) {
                    lbl_result.setText(getString(R.string.cache_activity_spacerecovered) + " " + cacheValue);
                } else {
                    // On failure the size line is hidden rather than shown with a recovered size.
                    lbl_result.setVisibility(View.GONE);
                }
                layout_result.setVisibility(View.VISIBLE);

                showInterstitialAds();
            }
        };

        @Override
        protected void onPreExecute() {

            // Runs on the main thread before doInBackground, so the method is resolved before it
            // is invoked.
            try {
                mFreeStorageAndNotifyMethod = AppGlobals.app().getPackageManager().getClass()
                        .getMethod("freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    private void startTimer() {

        try {
            // The wheel starts at once and the cleaning task two seconds later, both posted to the
            // main thread, where the AsyncTask is started.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    handler.post(handlerForStartBoosting);

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }

                    handler.post(handlerForStartCleaning);

                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Checks for CLEAR_APP_CACHE; without it the internal request is skipped and the latch
     * released immediately.
     */
    public static boolean canCleanInternalCache(Context context) {
        return hasPermission(context, "android.permission.CLEAR_APP_CACHE");
    }

    private static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reports whether storage write permission is held, the permission the scan screen requires
     * before opening this one.
     */
    public static boolean canCleanExternalCache(Context context) {
        return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }



    private Runnable handlerForStartCleaning = new Runnable() {
        @Override
        public void run() {

            try {

                TaskClean tClean = new TaskClean();
                tClean.execute();

            } catch (Exception e) {

            }

        }


    };


    public void BatteryBoost(View v){
        startActivity(new Intent(this, BatteryActivity.class));
    }

    public void PhoneBoost(View v){
        startActivity(new Intent(this, HomeActivity.class));
    }

    public void closeCacheResultWindow(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_result);

        SharDatabase.openDataBase(this);



        if(!SharDatabase.isAdRemoved()) {

            processADMOB();

            showNativeAd();
        }

        // Expects the formatted size string the scan screen passes under value; it is shown in the
        // result line after a successful clean.
        cacheValue = getIntent().getExtras().getString("value");


        handler = new Handler();
        prgWheel = findViewById(R.id.radial_view);
        lbl_result = findViewById(R.id.lbl_result);
        layout_result = findViewById(R.id.layout_result);
        layout_boosting = findViewById(R.id.layout_boosting);

        // Views and the handler must be assigned before this, since the posted runnables use them.
        startTimer();

    }

    private void processADMOB(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.cacheactivity_interstitial_ad_unit_id));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }
        });

        // Starts loading early so the interstitial may be ready by the time cleaning finishes.
        requestNewInterstitial();

    }

    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitialAds(){
        try {
            if(!SharDatabase.isAdRemoved()){
                int intcacheActivityInterstitialAdsCount = SharDatabase.getCacheActivityInterstitialAdsCount();
                intcacheActivityInterstitialAdsCount = ++intcacheActivityInterstitialAdsCount;
                SharDatabase.setCacheActivityInterstitialAdsCount(intcacheActivityInterstitialAdsCount);
                // Persisted count decides the ad: counts 1, 3, 6, 9 and so on show the
                // interstitial if it has loaded, showing nothing otherwise; counts like 2, 4 and 5
                // reveal the card instead.
                if(intcacheActivityInterstitialAdsCount == 1 || intcacheActivityInterstitialAdsCount % 3 == 0) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }else{
                    CardView cardView = findViewById(R.id.cardView2);
                    cardView.setVisibility(View.VISIBLE);
                }
            }
        }catch(Exception ex){

        }
    }

    private void showNativeAd(){

        AudienceNetworkAds.initialize(this);

        nativeAd = new com.facebook.ads.NativeAd(this, getString(R.string.facebook_cacheactivity_result_native_ad_unit_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                // Inflate Native Ad into Container
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    private void inflateAd(com.facebook.ads.NativeAd nativeAd) {

        // Detaches any views registered earlier before binding a freshly inflated layout.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(CacheResultActivity.this);

        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.custom_native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(CacheResultActivity.this, nativeAd, nativeAdLayout);
        // Cleared first so repeated loads leave a single options view in the container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // The button stays in the layout but is hidden when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdIcon);

        // Register the clickable views for interaction.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

    }

    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            // Nulling the field also makes a late onAdLoaded callback return without inflating.
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDestroy();
    }


}
