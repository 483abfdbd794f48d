/*
 * Checks that the notification cleaner's foreground service starts only when its enabled flag is
 * set and its listener component holds notification listener access. The setup method drops the
 * cached preference instance and clears the access list. The test then walks through the three
 * cases in order, reading the started-service queue after each one.
 */
package com.galroro.fourgbrammemorybooster.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.tools.noticlean.service.NLService;
import com.tools.noticlean.service.NSForegroundService;
import com.tools.noticlean.utility.NCConstants;
import com.tools.noticlean.utility.NCPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Starting the modules: the notification cleaner's service needs both its flag and listener access. */
@RunWith(RobolectricTestRunner.class)
public class InitSystemTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The preference singleton is cleared by reflection so that it is rebuilt for this test's
        // application, not kept from an earlier one.
        Field instance = NCPreference.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // An empty list means that no listener has notification access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
    }

    @Test
    public void theCleanerStartsOnlyWhenEnabledAndGrantedListenerAccess() {
        NCPreference.getInstance(app).setIsEnabled(true);
        InitSystem.startNotificationCleaner(app);
        // getNextStartedService takes from the queue, so null shows that this call started
        // nothing.
        assertNull(shadowOf(app).getNextStartedService());

        // Listing the flattened component name of NLService grants the listener access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NLService.class).flattenToString());
        NCPreference.getInstance(app).setIsEnabled(false);
        InitSystem.startNotificationCleaner(app);
        assertNull(shadowOf(app).getNextStartedService());

        NCPreference.getInstance(app).setIsEnabled(true);
        InitSystem.startNotificationCleaner(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NSForegroundService.class.getName(), started.getComponent().getClassName());
        assertEquals(NCConstants.START_ACTION, started.getAction());
    }
}
