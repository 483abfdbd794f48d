/*
 * Shows a confetti burst and, three seconds later, a one-time interstitial ad. onCreate loads the
 * interstitial unless ads are removed, then starts the animation and schedules the delayed check
 * on a Handler. The ad appears only while ads are enabled, the persisted clicked flag is unset and
 * loading has finished. Showing it sets the flag, and closing it finishes the activity.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Display;
import android.view.View;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.SharDatabase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class TopActionbarAdsActivity extends AppCompatActivity {

    InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView;
    private final Handler handler = new Handler();

    private void processADMOB() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.top_actionbar_interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the interstitial ends this screen.
                finish();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showAdsAnimation() {
        Display display = getWindowManager().getDefaultDisplay();
        float width = display.getWidth();
        display.getHeight();

        konfettiView.build()
                .addColors(Color.parseColor("#fce18a"), Color.parseColor("#ff726d"), Color.parseColor("#b48def"), Color.parseColor("#f4306d"), Color.parseColor("#006ded"), Color.parseColor("#3aaab8"), Color.parseColor("#38ba9e"), Color.parseColor("#bb3d72"))
                .setDirection(0.0, 359.0)
                .setSpeed(4f, 7f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(0f, Float.valueOf(width + 0f), -50f, Float.valueOf(-50f))
                .stream(300, 2000L);
    }

    private void triggerAnimationProcess() {
        showAdsAnimation();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isAdRemoved is checked first because mInterstitialAd is created only when ads
                // are not removed.
                if (!SharDatabase.isAdRemoved()) {
                    if (!SharDatabase.getTopActionAdsActivityInterstitialAdClicked()) {
                        // If the ad has not loaded by the three-second mark, there is no retry;
                        // the flag stays unset, so a later visit can still show it.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            // HomeActivity hides its top-bar ad entry once this flag is set.
                            SharDatabase.setTopActionAdsActivityInterstitialAdClicked(true);
                        }
                    }
                }
            }
        }, 3000);
    }

    public void finishActivity(View view) { finish(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_actionbar_ads_activity);
        getSupportActionBar().hide();

        SharDatabase.openDataBase(TopActionbarAdsActivity.this);

        konfettiView = findViewById(R.id.konfettiView);
        if (!SharDatabase.isAdRemoved()) {
            processADMOB();
        }
        triggerAnimationProcess();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending three-second check so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
