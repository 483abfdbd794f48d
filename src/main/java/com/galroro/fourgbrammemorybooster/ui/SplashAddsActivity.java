/*
 * Shows an ad screen between launch and HomeActivity. When a network is connected, onCreate posts
 * ad loading to the main thread and starts a ten-second countdown. The next button appears on the
 * fifth tick, and the button, the end of the countdown, or coming back after an ad click each open
 * HomeActivity and finish this screen. Without a network it goes straight to HomeActivity. The
 * timer, the ad view and the ad-left flag are shared by the lifecycle callbacks, the listeners and
 * the runnable.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.SharDatabase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class SplashAddsActivity extends AppCompatActivity {

    private CountDownTimer timer;
    private int count = 0;
    private boolean onAdLeftApplication = false;
    private NativeExpressAdView adView;
    private ImageView btnNext;
    private Handler handler;
    private Thread adLoadThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_adds);

        SharDatabase.openDataBase(this);
        btnNext = findViewById(R.id.btnNext);
        // Hidden at first so the screen cannot be skipped until the countdown's fifth tick.
        btnNext.setVisibility(View.GONE);
        btnNext.setOnClickListener(listenerForNextActivity);

        if (isOnline()) {
            // Created in onCreate, so it is bound to the main thread; the worker thread only posts
            // handlerForLoadADS back here, where view lookup and loadAd run.
            handler = new Handler();
            adLoadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(handlerForLoadADS);
                }
            });
            adLoadThread.start();

            // Ticks every 1000 ms over 10000 ms: the fifth tick shows the button, and onFinish
            // opens HomeActivity unless the button or an ad click cancelled the timer first.
            timer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    count++;
                    if (count == 5)
                        btnNext.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    moveToNextActivity();
                }
            }.start();
        } else {
            Intent mainIntent = new Intent(SplashAddsActivity.this, HomeActivity.class);
            startActivity(mainIntent);
            SplashAddsActivity.this.finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is null when the device was offline; cancelling keeps onFinish from starting
        // HomeActivity after this activity is gone.
        if (timer != null)
            timer.cancel();
        // adView is still null if ads were never loaded, so any exception here is swallowed.
        try {
            adView.destroy();
        } catch (Exception e) {

        }
    }

    /**
     * Back is ignored, so the screen is left only through the button, the countdown or an ad
     * click.
     */
    @Override
    public void onBackPressed() {

    }

    private void moveToNextActivity() {
        Intent mainIntent = new Intent(SplashAddsActivity.this, HomeActivity.class);
        startActivity(mainIntent);
        SplashAddsActivity.this.finish();
    }

    private Runnable handlerForLoadADS = new Runnable() {
        @Override
        public void run() {
            adView = findViewById(R.id.adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Stops the countdown from navigating while the user is away; onResume moves
                    // on when they return.
                    timer.cancel();
                    onAdLeftApplication = true;
                }
            });
            AdRequest request = new AdRequest.Builder().build();
            try {
                adView.loadAd(request);
            } catch (Exception e) {

            }

        }
    };

    private View.OnClickListener listenerForNextActivity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancelled first so onFinish cannot start HomeActivity a second time.
            timer.cancel();
            moveToNextActivity();
        }
    };

    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, which counts as
        // offline.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideAds();

        // Only the ad listener sets this flag, so the first resume after onCreate does not
        // navigate.
        if (onAdLeftApplication)
            moveToNextActivity();
    }

    private void hideAds() {
        SharDatabase.isAdRemoved();
        // The ad view is hidden regardless of the ad-removed flag
        if (1 == 1) {
            ((NativeExpressAdView) findViewById(R.id.adView)).setVisibility(View.GONE);
        }

    }
}
