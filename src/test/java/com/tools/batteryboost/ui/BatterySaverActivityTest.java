/*
 * Checks the older battery saver with OldBoostKit setting up a bound boost service, usage access
 * off, two user apps, one system app and a 57% battery, while the KillRecorder shadow records
 * killed packages. The list shows four switch rows, then one row per user app. Tests tick boxes on
 * freshly bound rows, press Save, and check Wi-Fi, Bluetooth, brightness mode and the recorded
 * kills. After each start the looper is run 3 s for the main layout to show, and after Save
 * another 1.1 s for the result page.
 */
package com.tools.batteryboost.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.phoneboost.OldBoostKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The older battery saver: four switches over the scanned apps, Save applies them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OldBoostKit.KillRecorder.class)
public class BatterySaverActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Usage access starts off, which is what makes the permission banner show.
        OldBoostKit.bindBoostService(app);
        OldBoostKit.usageAccess(app, false);
        OldBoostKit.install(app, "com.example.game", false);
        OldBoostKit.install(app, "com.example.chat", false);
        // The system app is installed so the tests can check that it is neither listed nor killed.
        OldBoostKit.install(app, "com.example.system", true);
        OldBoostKit.battery(app, 57);
    }

    private BatterySaverActivity start() {
        ActivityController<BatterySaverActivity> c = Robolectric.buildActivity(BatterySaverActivity.class,
                new Intent(app, BatterySaverActivity.class)).setup();
        // Runs the work posted during setup, without moving the clock.
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private void writeSettings(int mode) {
        // Sets the write-settings op for this app's uid; the tests pass MODE_IGNORED to deny it
        // and MODE_ALLOWED to grant it.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), mode);
    }

    /** A freshly bound row of the list, as the list would show it now. */
    private static View row(ListView list, int row) {
        // With a null convertView the adapter builds a new row from its current data, so reading a
        // row after a click shows the adapter's state, not a stale view.
        return list.getAdapter().getView(row, null, list);
    }

    private static CheckBox rowBox(ListView list, int row) {
        return row(list, row).findViewById(R.id.cbCheckBox);
    }

    @Test
    public void saveTurnsWifiOffKillsTheScannedAppsThenShowsTheResultAndThreeMinutesSkipTheScan() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi and Bluetooth start on, so that Save switching them off can be seen.
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        BatterySaverActivity activity = start();
        assertEquals("57%", ((TextView) activity.findViewById(R.id.tvBatteryLevel)).getText().toString());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlMain).getVisibility());
        ListView list = activity.findViewById(R.id.listView);
        // Four switches (only "2 apps" checked), then the two user apps.
        assertEquals(6, list.getAdapter().getCount());
        // Row 3's label counts the user apps, 2 here.
        assertEquals("2 " + activity.getString(R.string.overheating_apps),
                ((TextView) row(list, 3).findViewById(R.id.tvAppName)).getText().toString());
        assertFalse(rowBox(list, 1).isChecked());
        assertTrue(rowBox(list, 3).isChecked());
        // Row 4 is an app row, whose checkbox is hidden.
        assertEquals(View.GONE, rowBox(list, 4).getVisibility());

        // Rows 1 and 2 start unticked, and with both ticked Save leaves Wi-Fi and Bluetooth off.
        rowBox(list, 1).performClick();
        rowBox(list, 2).performClick();
        activity.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(OldBoostKit.KillRecorder.killed.containsAll(List.of("com.example.game", "com.example.chat")));
        assertFalse(OldBoostKit.KillRecorder.killed.contains("com.example.system"));

        // The result page appears after a delay, so the clock is moved past it; the result list
        // then holds 4 entries.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlResult).getVisibility());
        assertEquals(activity.getString(R.string.battery_power_optimized),
                ((TextView) activity.findViewById(R.id.tvCleaned)).getText().toString());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rvResult)).getAdapter().getItemCount());

        // Within three minutes the screen does not scan again.
        BatterySaverActivity again = start();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, again.findViewById(R.id.rlResult).getVisibility());
        assertEquals(again.getString(R.string.already_optimized),
                ((TextView) again.findViewById(R.id.tvCleaned)).getText().toString());
    }

    @Test
    public void bindingAnAppRowDoesNotNotifyTheListAgain() {
        // The list relaid itself out endlessly: binding an app row told the adapter it had changed.
        BatterySaverActivity activity = start();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ListView list = activity.findViewById(R.id.listView);
        // A one-element array lets the anonymous observer count calls.
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Binds an app row, which must not fire onChanged.
        row(list, 4);
        assertEquals(0, changes[0]);
    }

    @Test
    public void autoBrightnessNeedsWriteSettingsAndNothingCheckedOnlyAsksToSelect() {
        BatterySaverActivity activity = start();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ListView list = activity.findViewById(R.id.listView);

        // Without usage access a banner leads to its settings page.
        View banner = activity.findViewById(R.id.rlPermission);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // OK on the dialog opens the system usage-access settings page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        // Without the write-settings permission the tick is taken back.
        writeSettings(AppOpsManager.MODE_IGNORED);
        rowBox(list, 0).performClick();
        // Runs the posted work that takes the tick back before row 0 is bound again.
        ShadowLooper.idleMainLooper();
        assertFalse(rowBox(list, 0).isChecked());

        // Row 3 starts ticked, so this click clears it and leaves nothing ticked: Save then only
        // shows a toast and kills nothing.
        rowBox(list, 3).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.select_items_to_optimize), ShadowToast.getTextOfLatestToast());
        assertTrue(OldBoostKit.KillRecorder.killed.isEmpty());

        // With it, Save turns automatic brightness on.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        rowBox(list, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(rowBox(list, 0).isChecked());
        activity.findViewById(R.id.btnSave).performClick();
        // Reads the brightness mode back, with -1 if it was never set.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void leavingBeforeTheServiceConnectsStillUnbinds() {
        // create() alone stops before resume, and the destroy follows at once, before the service
        // connection is made.
        ActivityController<BatterySaverActivity> controller = Robolectric.buildActivity(BatterySaverActivity.class,
                new Intent(app, BatterySaverActivity.class)).create();
        controller.destroy();
        // The shadow application records no bound connections left after destroy.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
