/*
 * Tests how NCLauncher chooses between the splash screen and the cleaner, and the splash screen's
 * allow flow. The launcher opens the cleaner only when listener access is granted and the enabled
 * flag is set; with either missing it opens the splash. Without access, allow shows a guide bottom
 * sheet whose own button starts PermissionGuideActivity and then the listener settings; once
 * access exists, the next resume sets the flag, opens the cleaner and finishes the splash. With
 * access but no flag, allow sets the flag and opens the cleaner at once without the sheet.
 */
package com.tools.noticlean.ui;

import static com.tools.noticlean.NCTestKit.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.ui.PermissionGuideActivity;
import com.tools.noticlean.NCTestKit;
import com.tools.noticlean.fragment.NCGuideBottomSheetFragment;
import com.tools.noticlean.utility.NCPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.NCLauncher;

/** Opening the cleaner: the launcher's choice and the access flow of the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class NCSplashActivityTest {

    @Before
    public void setUp() throws Exception {
        NCTestKit.reset();
    }

    @After
    public void tearDown() {
        NCTestKit.tearDown();
    }

    /**
     * Each call uses a fresh host activity and returns the intent the launcher started from it.
     */
    private static Intent launch() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NCLauncher.startAppropriateScreen(host);
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Takes the next started activity off the shadow's queue, so successive calls read successive
     * starts.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutAccessAllowLeadsThroughTheGuideToSettingsAndBackToTheCleaner() {
        Intent intent = launch();
        assertEquals(NCSplashActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NCSplashActivity> controller = Robolectric.buildActivity(NCSplashActivity.class, intent).setup();
        NCSplashActivity splash = controller.get();

        splash.findViewById(R.id.btnAllow).performClick();
        // Lets the fragment transaction commit before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        NCGuideBottomSheetFragment sheet = (NCGuideBottomSheetFragment) splash.getSupportFragmentManager().getFragments().get(0);
        sheet.getView().findViewById(R.id.btnAllow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PermissionGuideActivity.class.getName(), next(splash));
        // The guide is started first and the notification listener settings second, in that order.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        NCTestKit.grantListenerAccess();
        // Pausing and resuming stands in for coming back from system settings; the resume is where
        // the splash sees the new access.
        controller.pause().resume();
        assertTrue(NCPreference.getInstance(context()).getIsEnabled());
        assertEquals(NCleanActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theCleanerOpensOnlyWithAccessAndTheFlagAndAllowSetsTheMissingFlag() {
        NCPreference.getInstance(context()).setIsEnabled(true);
        // The flag alone, without listener access, still leads to the splash.
        assertEquals(NCSplashActivity.class.getName(), launch().getComponent().getClassName());

        NCPreference.getInstance(context()).setIsEnabled(false);
        NCTestKit.grantListenerAccess();
        Intent intent = launch();
        assertEquals(NCSplashActivity.class.getName(), intent.getComponent().getClassName());

        NCSplashActivity splash = Robolectric.buildActivity(NCSplashActivity.class, intent).setup().get();
        splash.findViewById(R.id.btnAllow).performClick();
        // With access already granted, no guide sheet is added.
        assertTrue(splash.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(NCPreference.getInstance(context()).getIsEnabled());
        assertEquals(NCleanActivity.class.getName(), next(splash));
        // Now that allow has set the flag, the launcher goes straight to the cleaner.
        assertEquals(NCleanActivity.class.getName(), launch().getComponent().getClassName());
    }
}
