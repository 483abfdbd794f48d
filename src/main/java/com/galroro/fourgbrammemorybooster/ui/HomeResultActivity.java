/*
 * Runs one memory boost and reports the gain. onCreate opens the database and requests an
 * interstitial and a native ad unless ads are removed. It then records the free-RAM percentage and
 * starts a background thread that kills running processes through CommonKill, measures again and
 * waits two seconds. The thread hands back to the main thread through a Handler to start and stop
 * the progress wheel. The stop step shows the gain in percentage points and then uses a persisted
 * counter to choose which ad to display.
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
import com.galroro.fourgbrammemorybooster.utility.StrUtil;
import com.galroro.fourgbrammemorybooster.utility.Utility;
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

public class HomeResultActivity extends AppCompatActivity {

    private ProgressWheel prgWheel;
    private int intPreviousMemory = 0, intAfterMemory = 0;
    /**
     * Created in onCreate on the main thread before startBoosting, so runnables posted from the
     * worker thread touch views on the UI thread.
     */
    private Handler handler = null;
    private TextView lbl_result;
    private RelativeLayout layout_boosting, layout_result;

    private InterstitialAd mInterstitialAd;

    private Runnable handlerForStartBoosting = new Runnable() {
        @Override
        public void run() {
            prgWheel.spin();
        }
    };

    private Runnable handlerForStopBoosting = new Runnable() {
        @Override
        public void run() {
            prgWheel.stopSpinning();
            layout_boosting.setVisibility(View.GONE);
            // The gain is in whole percentage points: 30 before and 35 after shows "5%", and zero
            // or a drop shows the already-good message.
            int intDifferenceValue = intAfterMemory - intPreviousMemory;

            if (intDifferenceValue > 0) {
                lbl_result.setText(getString(R.string.home_activity_memoryboost) + " " + String.valueOf(intDifferenceValue) + "%");
            } else {
                lbl_result.setText(getString(R.string.home_activity_memoryisalreadygood));
            }
            layout_result.setVisibility(View.VISIBLE);
            showInterstitialAds();
        }
    };

    public void BatteryBoost(View view) {
        startActivity(new Intent(HomeResultActivity.this, BatteryActivity.class));
    }

    public void CacheBoost(View view) {
        startActivity(new Intent(HomeResultActivity.this, CacheActivity.class));
    }

    private int getRAMPercentage() {
        long boostval = (long) (Utility.GetMemory() * 100);
        int totalRAM = StrUtil.parseInt(SharDatabase.GetTotalMemory());
        // Truncated percentage of the stored total, with no +1 as in HomeActivity: 1,200,000 of
        // 4,000,000 gives 120,000,000 / 4,000,000 = 30.
        boostval = ((int) ((float) boostval / totalRAM));
        return (int) boostval;
    }

    private LinearLayout adView;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;

    private void inflateAd(NativeAd nativeAd) {
        // Unregister last ad
        nativeAd.unregisterView();

        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(HomeResultActivity.this);
        // Each call inflates a fresh layout and adds it to the container; passing false for
        // attachToRoot leaves the attaching to addView.
        adView = (LinearLayout) inflater.inflate(R.layout.custom_native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(HomeResultActivity.this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdIcon);
        // Only the title, call-to-action and icon are clickable, while the whole inflated layout
        // is passed as the ad view.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    private void processADMOB() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.homeactivity_interstitial_ad_unit_id));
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

    private void showInterstitialAds() {
        if (!SharDatabase.isAdRemoved()) {
            // The counter is persisted and incremented on every result shown while ads are
            // enabled. Opens 1, 3, 6 and 9 get the interstitial, and the others (2, 4, 5, 7)
            // reveal the native-ad card.
            int adsOpenCount = SharDatabase.getHomeActivityInterstitialAdsCount();
            adsOpenCount = adsOpenCount + 1;
            SharDatabase.setHomeActivityInterstitialAdsCount(adsOpenCount);
            boolean shouldFacebookNative = false;
            if (adsOpenCount == 1) {
                shouldFacebookNative = false;
            } else if ((adsOpenCount % 3) == 0) {
                shouldFacebookNative = false;
            } else {
                shouldFacebookNative = true;
            }

            if (shouldFacebookNative) {
                CardView cardView2 = findViewById(R.id.cardView2);
                cardView2.setVisibility(View.VISIBLE);
            } else {
                // If the interstitial has not finished loading, no ad is shown for this run.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }
    }

    private void showNativeAd() {
        AudienceNetworkAds.initialize(this);
        nativeAd = new NativeAd(this, getString(R.string.facebook_homeactivity_result_native_ad_unit_id));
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
                // Only show the ad this activity requested
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflating happens whenever the ad loads; showInterstitialAds separately decides
                // whether cardView2 becomes visible.
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent homeIntent = new Intent(HomeResultActivity.this,HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity to the front without
        // recreating it. Finishing also delivers the result HomeActivity waits for, which
        // refreshes its RAM readout.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(homeIntent);
        super.onBackPressed();
    }

    private void startBoosting() {
        // Measured on the main thread before the worker starts, so the baseline comes before any
        // process is killed.
        intPreviousMemory = getRAMPercentage();

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Posted first so the wheel spins while processes are killed off the main
                    // thread.
                    handler.post(handlerForStartBoosting);
                    CommonKill.GetRunningProcessesAndKill();
                    intAfterMemory = getRAMPercentage();
                    try {
                        // The pause keeps the spinner visible for at least two seconds, even when
                        // killing finishes quickly.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // Ignore interruption and show the result anyway
                    }
                    handler.post(handlerForStopBoosting);
                }
            }).start();
        } catch (Exception e) {
            // Nothing for now
        }
    }

    public void closeHomeResultWindow(View view) {
        finish();
        // Starts a new HomeActivity, without the flags onBackPressed uses, after finishing.
        startActivity(new Intent(HomeResultActivity.this,HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_result);

        SharDatabase.openDataBase(HomeResultActivity.this);

        if (!SharDatabase.isAdRemoved()) {
            // Both ads are requested before boosting starts, so they can load during the
            // two-second pause.
            processADMOB();
            showNativeAd();
        }

        handler = new Handler();
        prgWheel = findViewById(R.id.radial_view);
        lbl_result = findViewById(R.id.lbl_result);
        layout_result = findViewById(R.id.layout_result);
        layout_boosting = findViewById(R.id.layout_boosting);
        // Must come last, because it posts to handler and its runnables use the views bound above.
        startBoosting();
    }
}
