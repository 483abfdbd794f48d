/*
 * Tests the charge manager screen. Its switch shows and stores ChargePrefs "enabled", and opening
 * the screen clears "show". Without overlay permission the screen shows a
 * DrawOverBottomSheetFragment, whose Allow button starts the permission guide and the overlay
 * settings screen. ShadowSettings.setCanDrawOverlays sets what the permission check returns, and
 * the prefs are written before the activity is built.
 */
package com.tools.chargemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.ui.PermissionGuideActivity;
import com.tools.applock.fragment.DrawOverBottomSheetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import unnamed.ChargePrefs;

/** The charge manager: its switch over ChargePrefs "enabled", and the overlay permission path. */
@RunWith(RobolectricTestRunner.class)
public class ChargeManagerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void switchShowsAndStoresEnabledAndOpeningClearsShow() {
        ShadowSettings.setCanDrawOverlays(true);
        // Written before building so that the values are in place when the activity is created.
        ChargePrefs.getInstance(app).putBoolean("enabled", true);
        ChargePrefs.getInstance(app).putBoolean("show", true);
        ChargeManagerActivity activity = Robolectric.buildActivity(ChargeManagerActivity.class,
                new Intent(app, ChargeManagerActivity.class)).setup().get();

        SwitchCompat enabled = activity.findViewById(R.id.swEnabled);
        assertTrue(enabled.isChecked());
        // The default is true, so a false result means a stored false rather than a missing key.
        assertFalse(ChargePrefs.getInstance(app).getBoolean("show", true));
        // The click toggles the switch off; reading with default true proves that false was
        // written.
        enabled.performClick();
        assertFalse(ChargePrefs.getInstance(app).getBoolean("enabled", true));
        assertNull(findSheet(activity));
    }

    @Test
    public void withoutOverlayPermissionTheSheetLeadsToSettingsAndTheGuide() {
        // Overlay permission is refused, so the screen must offer the sheet.
        ShadowSettings.setCanDrawOverlays(false);
        ChargeManagerActivity activity = Robolectric.buildActivity(ChargeManagerActivity.class,
                new Intent(app, ChargeManagerActivity.class)).setup().get();
        // Runs pending main-looper work so the sheet's fragment transaction completes before the
        // lookup.
        ShadowLooper.idleMainLooper();
        Fragment sheet = findSheet(activity);
        assertNotNull(sheet);

        // requireView throws if the sheet has no view, which would fail the test before the click.
        sheet.requireView().findViewById(R.id.btnAllow).performClick();
        ShadowLooper.idleMainLooper();
        // Each getNextStartedActivity call removes the intent it returns, so the next call sees
        // the other of the two started intents.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        // This is the value of Settings.ACTION_MANAGE_OVERLAY_PERMISSION.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Returns the first DrawOverBottomSheetFragment in the support fragment manager, or null if
     * none is attached.
     */
    private static Fragment findSheet(ChargeManagerActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DrawOverBottomSheetFragment) {
                return f;
            }
        }
        return null;
    }
}
