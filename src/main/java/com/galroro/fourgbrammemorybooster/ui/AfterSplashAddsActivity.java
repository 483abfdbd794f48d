/*
 * Holds the user on an interim screen after the splash, then forwards to HomeActivity. Online,
 * onCreate posts the ad-loading runnable to the main thread and builds a ten-second countdown. Its
 * fifth tick reveals the Next button and its finish opens HomeActivity. Offline, it forwards at
 * once. The countdown starts in onResume and is cancelled in onPause, so returning to the screen
 * restarts it from the full ten seconds.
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
import android.widget.LinearLayout;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.SharDatabase;
import com.facebook.ads.NativeAd;

public class AfterSplashAddsActivity extends AppCompatActivity {

    private Handler handler;
    private Thread adThread;
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;
    /**
     * Counts ticks over every run of the timer and is never reset, so ticks from before a pause
     * still count toward the threshold of 5.
     */
    private int count = 0;
    private boolean onAdLeftApplication = false;
    private CountDownTimer timer;

    private ImageView btnNext;

    private Runnable handlerForLoadADS = new Runnable() {
        @Override
        public void run() {
            showNativeAd();
        }
    };

    /**
     * Finishing after starting HomeActivity takes this screen off the back stack, so back from
     * home does not land here.
     */
    private void moveToHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private View.OnClickListener listenerForNextActivity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancelling first keeps onFinish from opening HomeActivity a second time after the
            // user has already moved on.
            timer.cancel();
            moveToHomeActivity();
        }
    };

    private void showNativeAd() {
    }

    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Empty override, so the back key does nothing and the screen is left only through Next or the
     * timer.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_splash_adds);

        SharDatabase.openDataBase(this);

        btnNext = findViewById(R.id.btnNext);
        btnNext.setVisibility(View.GONE);
        btnNext.setOnClickListener(listenerForNextActivity);

        // 0. Check is Online?
        if (isOnline()) {

            handler = new Handler();

            // The thread only posts handlerForLoadADS, so showNativeAd itself runs on the main
            // thread through the Handler created just above.
            adThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(handlerForLoadADS);
                }
            });
            adThread.start();

            // A 10000 ms countdown with 1000 ms ticks. The fifth tick, about five seconds in,
            // shows Next. The timer is only built here and is started by onResume.
            timer = new CountDownTimer(1000 * 10, 1000) {

                public void onTick(long millisUntilFinished) {
                    count++;
                    if (count == 5) {
                        btnNext.setVisibility(View.VISIBLE);
                    }
                }

                public void onFinish() {
                    moveToHomeActivity();
                }
            };
        } else {
            moveToHomeActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null timer means onCreate took the offline branch and no countdown exists.
        if (timer == null) {
            moveToHomeActivity();
        } else {
            timer.start();
        }
    }
}
