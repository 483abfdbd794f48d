/*
 * Checks that handling a boot-completed intent starts the notification cleaner's foreground
 * service, and only once its "enabled" preference is true.
 */
package com.galroro.fourgbrammemorybooster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tools.noticlean.service.NSForegroundService;
import com.tools.noticlean.utility.NCConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The boot work restarts the notification cleaner's foreground service when the cleaner is on. */
@RunWith(RobolectricTestRunner.class)
public class BootJobIntentServiceTest {

    @Test
    public void bootStartsTheCleanersServiceOnlyWhenItIsEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        BootJobIntentService service = Robolectric.buildService(BootJobIntentService.class).create().get();
        service.onHandleWork(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The preference was never written, so the first boot starts no service at all.
        assertNull(shadowOf(app).getNextStartedService());

        // commit writes synchronously, so the second onHandleWork on the same service instance
        // already reads the flag as true.
        app.getSharedPreferences("ns_manager_pref", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit();
        service.onHandleWork(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        // The started intent must name the foreground service class and carry its start action.
        assertEquals(NSForegroundService.class.getName(), started.getComponent().getClassName());
        assertEquals(NCConstants.START_ACTION, started.getAction());
    }
}
