/*
 * Runs a timed boost animation, then shows a result panel with buttons to other tools. Unless ads
 * are removed, onCreate first starts loading an AdMob interstitial and an Audience Network native
 * ad. startBoosting then spawns a thread that posts the spin, calls
 * CommonKill.GetRunningProcessesAndKill, sleeps two seconds and posts the stop runnable. The stop
 * runnable swaps the boosting layout for the result layout and calls showInterstitialAds. That
 * method uses a counter kept in SharDatabase to choose between showing the interstitial and
 * revealing a card.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.galroro.fourgbrammemorybooster.utility.CommonKill;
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

import java.util.ArrayList;
import java.util.List;

public class BatteryResultActivity extends AppCompatActivity {

    private RelativeLayout layout_result, layout_boosting;
    /**
     * Assigned in onCreate on the main thread, so runnables posted to it touch views on that
     * thread and not on the worker.
     */
    private Handler handler = null;
    private ProgressWheel prgWheel;
    private TextView lbl_result;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    private InterstitialAd mInterstitialAd;


    private Runnable handlerForStartBoosting = new Runnable() {
        @Override
        public void run() {
            prgWheel.spin();
        }
    };

    /**
     * Runs on the main thread once the worker's two-second sleep has ended.
     */
    private Runnable handlerForStopBoosting = new Runnable() {
        @Override
        public void run() {
            prgWheel.stopSpinning();
            layout_boosting.setVisibility(View.GONE);
            lbl_result.setText(getString(R.string.battery_activity_battery_optimized));
            layout_result.setVisibility(View.VISIBLE);
            showInterstitialAds();
        }
    };

    /**
     * Reached only from onAdLoaded for the current ad. unregisterView detaches the ad from any
     * earlier views before it is bound to a newly inflated layout.
     */
    private void inflateAd(NativeAd nativeAd) {

        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(BatteryResultActivity.this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.custom_native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(BatteryResultActivity.this, nativeAd, nativeAdLayout);
        // Clearing first keeps a single options view in the container if this runs again.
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
        // INVISIBLE rather than GONE keeps the button's space in the layout, and its text is set
        // either way.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdIcon);

        // Register the title, CTA button and icon to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    private void processADMOB() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.batteryactivity_interstitial_ad_unit_id));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Each completed boost raises the stored count by one. Counts 1, 3, 6, 9 and so on try the
     * interstitial, while counts such as 2, 4 and 5 reveal cardView2 instead. On an interstitial
     * turn with no ad loaded yet, nothing is shown.
     */
    private void showInterstitialAds() {
        if (!SharDatabase.isAdRemoved()) {
            int showAdsOnaClic = SharDatabase.getBatteryActivityInterstitialAdsCount();
            showAdsOnaClic++;
            SharDatabase.setBatteryActivityInterstitialAdsCount(showAdsOnaClic);
            if (showAdsOnaClic == 1 || showAdsOnaClic % 3 == 0) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            } else {
                CardView layoutTobeAdded = findViewById(R.id.cardView2);
                layoutTobeAdded.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showNativeAd() {

        // The SDK is initialized before each NativeAd is built here.
        AudienceNetworkAds.initialize(BatteryResultActivity.this);

        nativeAd = new NativeAd(BatteryResultActivity.this, getString(R.string.facebook_batteryactivity_result_native_ad_unit_id));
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

                // Ignores a load callback for any ad other than the one held in the field.
                if (nativeAd == null || nativeAd != ad) {
                    // Only the current ad is shown
                    return;
                }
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

    /**
     * The try covers only creating and starting the thread. Inside run, only the sleep's
     * interruption is caught.
     */
    private void startBoosting() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(handlerForStartBoosting);
                    // Runs on the worker between the two posts, so the wheel is spinning before
                    // the kill starts, and the result shows two seconds after the kill returns.
                    CommonKill.GetRunningProcessesAndKill();
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(handlerForStopBoosting);
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Bound from the layout: CacheBoost opens CacheActivity and leaves this screen on the back
     * stack.
     */
    public void CacheBoost(View view) {
        startActivity(new Intent(BatteryResultActivity.this, CacheActivity.class));
    }


    public void PhoneBoost(View view) {
        Intent intent = new Intent(BatteryResultActivity.this, HomeActivity.class);
        startActivity(intent);
    }

    public void closeBatteryResultWindow(View view) {
        finish();
    }

    public void finishAdView(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_result);

        SharDatabase.openDataBase(this);

        // Ads start loading in parallel with the boost, so the interstitial has about two seconds
        // plus the kill time to load before isLoaded is checked.
        if (!SharDatabase.isAdRemoved()) {
            processADMOB();
            showNativeAd();
        }

        // Must be assigned before startBoosting, whose worker posts through it.
        handler = new Handler();
        prgWheel = findViewById(R.id.radial_view);
        lbl_result = findViewById(R.id.lbl_result);
        layout_result = findViewById(R.id.layout_result);
        layout_boosting = findViewById(R.id.layout_boosting);
        this.startBoosting();
    }
}
