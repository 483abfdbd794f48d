/*
 * Shows a celebration screen: a confetti burst along the top of the display, and four seconds
 * later an ad chosen by a visit counter saved on the device. onCreate reads the premium flag and
 * network state, and only when both permit it stores LibHelper.b() in adsAllowed and, if that is
 * true, preloads an interstitial and a native ad through the AdManager singleton. adHandler holds
 * the delayed showAdIfDue call, and onDestroy clears it. The counter lives in the private
 * top_action_bar_pref preferences and survives app restarts. The up arrow and the interstitial
 * close callback both call finish.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.LibHelper;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.DeviceUtils;

public class TopActionBarAdActivity extends BaseActivity
{
    public final String prefsName = "top_action_bar_pref";
    public final String adCountKey = "adcount";
    public SharedPreferences prefs;
    public KonfettiView konfettiView;
    public RelativeLayout nativeAdLayout;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, which is
     * the main thread, so showAdIfDue runs on the UI thread and can change views.
     */
    private final Handler adHandler = new Handler();

    public boolean isAdFree;
    /**
     * This defaults to false, so when the user is premium or offline at creation time, showAdIfDue
     * returns early.
     */
    public boolean adsAllowed = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_action_bar_ad);

        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        isAdFree = App.updatePremiumActive();

        // Short-circuit order: the network is checked only for users without premium, and
        // LibHelper.b runs only when both checks pass.
        if (!isAdFree && DeviceUtils.isNetworkConnected(this))
        {
            adsAllowed = LibHelper.b();

            if (adsAllowed)
            {
                // Both ads are requested up front, which gives them the four-second confetti
                // window to finish loading before showAdIfDue checks whether they are loaded.
                AdManager.getInstance().loadInterstitialAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzkyODI2NzIyMzkAVQABrqK3fwAA"));
                AdManager.getInstance().loadNativeAd(this, LibHelper.a("2nMypttli6XVkafj8cHhwjI1ODI1ODAyMzk2LzQ3OTQwMzM2NjcAVQDhraK3fwAA"));
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        konfettiView = findViewById(R.id.konfettiView);
        nativeAdLayout = findViewById(R.id.rlNativeAd);

        // This must run after konfettiView and nativeAdLayout are assigned, because the confetti
        // uses the first view and the delayed callback uses the second.
        startConfettiThenAds();
    }

    @Override
    public void onDestroy()
    {
        // Passing null removes every pending post on this handler, so a screen closed within four
        // seconds never increments the counter or shows an ad.
        adHandler.removeCallbacksAndMessages(null);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        super.onDestroy();
    }

    // ================= CONFETTI =================

    public final void startConfetti()
    {
        // The full display width in pixels is used so that particles spawn along a line spanning
        // the whole screen.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float width = displayMetrics.widthPixels;

        konfettiView.build()
                .addColors(Color.parseColor("#fce18a"),
                        Color.parseColor("#ff726d"),
                        Color.parseColor("#b48def"),
                        Color.parseColor("#f4306d"),
                        Color.parseColor("#006ded"),
                        Color.parseColor("#3aaab8"),
                        Color.parseColor("#38ba9e"),
                        Color.parseColor("#bb3d72"))
                .setDirection(0.0, 359.0)
                .setSpeed(4f, 7f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(0f, width + 0f, -50f, -50f)
                .streamFor(300, 2000L);
    }

    // ================= AD LOGIC =================

    public final void startConfettiThenAds()
    {
        startConfetti();

        // Ads are shown 4 seconds after the confetti starts
        adHandler.postDelayed(this::showAdIfDue, 4000L);
    }

    /**
     * The counter is increased and saved before the choice is made, even if no ad turns out to be
     * loaded. For example, counts 1, 3, 6 and 9 try the interstitial, while counts 2, 4 and 5 go
     * straight to the native fallback.
     */
    public final void showAdIfDue()
    {
        if (isAdFree || !adsAllowed || !DeviceUtils.isNetworkConnected(this))
            return;

        int count = prefs.getInt(adCountKey, 0);
        count++;
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putInt(adCountKey, count).apply();

        // First time OR every 3rd time
        if (count == 1 || count % 3 == 0)
        {
            // When the count is due but the interstitial is not loaded, control falls through to
            // the native fallback instead of showing nothing.
            if (AdManager.getInstance().isInterstitialLoaded())
            {
                // closeAfterAd is passed as the callback, and the return keeps the native layout
                // hidden while the interstitial path is taken.
                AdManager.getInstance().showInterstitialAd(this, this::closeAfterAd);
                return;
            }
        }

        // fallback
        if (AdManager.getInstance().isNativeAdLoaded())
        {
            // This only makes the native ad container visible.
            nativeAdLayout.setVisibility(View.VISIBLE);
        }
    }

    private void closeAfterAd()
    {
        finish();
    }

    // ================= NAVIGATION =================

    private void onNavigationClicked(View view)
    {
        finish();
    }
}
