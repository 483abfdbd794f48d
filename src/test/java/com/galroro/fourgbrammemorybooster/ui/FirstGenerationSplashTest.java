/*
 * Runs the first-generation splash, gift and about screens in Robolectric. Their timers fire by
 * moving the paused main looper forward by fixed spans. The online splash is checked at five and
 * at eleven seconds, and the after-splash across a pause and a resume. The offline after-splash is
 * checked with no active network at setup. The gift and about tests check single states: a hidden
 * action bar, an interstitial flag left unset, and the licence link.
 */
package com.galroro.fourgbrammemorybooster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.SharDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The first-generation splash screens, gift page and about screen, started by their Intents.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstGenerationSplashTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onlineSplashOffersSkipAtTheFifthSecondAndOpensHomeAfterTen() {
        SplashAddsActivity splash = Robolectric.buildActivity(SplashAddsActivity.class,
                new Intent(context, SplashAddsActivity.class)).setup().get();
        View next = splash.findViewById(R.id.btnNext);
        assertEquals(View.GONE, next.getVisibility());
        // Five seconds in, the skip button appears, but the screen stays open.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertFalse(splash.isFinishing());
        // Six more seconds makes eleven, past the ten-second mark, so the splash has finished and
        // started home.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterSplashLeftDuringTheCountdownDoesNotOpenHomeInTheBackgroundAndOpensItOnceAfterReturning() {
        ActivityController<AfterSplashAddsActivity> controller = Robolectric.buildActivity(
                AfterSplashAddsActivity.class, new Intent(context, AfterSplashAddsActivity.class)).setup();
        AfterSplashAddsActivity splash = controller.get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The screen is paused three seconds into the countdown. Eleven more seconds then pass
        // with nothing started, so the timer does not open home while the screen is in the
        // background.
        controller.pause();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // After resuming, the countdown runs again and home opens. The null that follows shows
        // home opened exactly once, with no extra start left over from the earlier timer.
        controller.resume();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineAfterSplashGoesStraightHome() {
        // A null active network makes the device offline, so setup alone finishes the after-splash
        // and starts home with no countdown.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AfterSplashAddsActivity splash = Robolectric.buildActivity(AfterSplashAddsActivity.class,
                new Intent(context, AfterSplashAddsActivity.class)).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void giftPagePlaysConfettiAndWithNoInterstitialLoadedKeepsItsTurn() {
        TopActionbarAdsActivity gift = Robolectric.buildActivity(TopActionbarAdsActivity.class,
                new Intent(context, TopActionbarAdsActivity.class)).setup().get();
        // The gift page runs with its action bar hidden.
        assertFalse(gift.getSupportActionBar().isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // With no interstitial loaded, the clicked flag stays unset, so the page keeps its turn
        // for the next visit.
        assertFalse(SharDatabase.getTopActionAdsActivityInterstitialAdClicked());
        // The close handler is called with a null View, which works because the handler does not
        // read its argument.
        gift.finishActivity(null);
        assertTrue(gift.isFinishing());
    }

    @Test
    public void aboutLinksTheLicence() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent(context, AboutActivity.class)).setup().get();
        TextView license = about.findViewById(R.id.license);
        assertEquals("License", license.getText().toString());
        // The label text is Spanned, and the first URLSpan over its whole length carries the
        // licence URL.
        URLSpan[] links = ((Spanned) license.getText()).getSpans(0, license.length(), URLSpan.class);
        assertEquals("https://github.com/DanielMartinus/Konfetti/blob/master/LICENSE", links[0].getURL());
    }
}
