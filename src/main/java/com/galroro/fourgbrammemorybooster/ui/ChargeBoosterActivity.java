/*
 * Shows a charging screen with a battery percentage, a plugged or unplugged image and a RAM label.
 * The battery label is fed by battery-change broadcasts, the image by power connect and disconnect
 * broadcasts. The RAM label is built from the current free figure and the total stored in
 * SharDatabase. Both receivers are registered in onCreate and unregistered in onDestroy, and the
 * boost button hands over to HomeResultActivity.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.SharDatabase;
import com.galroro.fourgbrammemorybooster.utility.DeviceMemory;
import com.galroro.fourgbrammemorybooster.utility.StrUtil;
import com.galroro.fourgbrammemorybooster.utility.Utility;

public class ChargeBoosterActivity extends AppCompatActivity {

    private ImageView imgView;
    private TextView lblBatteryText, lblRAMText;

    /**
     * Formats the free figure and the stored total as "label: used / total"; any exception leaves
     * the label as the layout set it.
     */
    private void calculateRAM() {
        try {
            float existingRAM = Utility.GetMemory();
            float totalRAM = StrUtil.parseInt(SharDatabase.GetTotalMemory());
            String usedRAM = DeviceMemory.formatSize(existingRAM, false);
            String strtotalRAM = DeviceMemory.formatSize(totalRAM, false);
            lblRAMText.setText(getString(R.string.home_activity_ram) + ": " + usedRAM + " / " + strtotalRAM);
        } catch (Exception e) {
            // Nothing for now
        }
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);

            // Float division happens before truncating to a percentage: level 45 of scale 100
            // gives 45, and level 7 of scale 10 gives 70.
            int battLevel = (int)((((float)level / (float)scale) * 100.0f));
            lblBatteryText.setText("Battery: " + String.valueOf(battLevel) + "%");
        }
    };

    private BroadcastReceiver recevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The starting image comes from the layout and changes only when one of these
            // non-sticky broadcasts arrives while the screen is open.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)) {
                imgView.setImageResource(R.drawable.ic_batterycharge);
            } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)) {
                imgView.setImageResource(R.drawable.ic_nobatterycharge);
            }
        }
    };

    public void doBoost(View view) {
        finish();
        startActivity(new Intent(ChargeBoosterActivity.this,HomeResultActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_booster);

        imgView = findViewById(R.id.img_battery);
        lblBatteryText = findViewById(R.id.lbl_battery);
        lblRAMText = findViewById(R.id.lbl_ram);

        IntentFilter batLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery state at once
        // and the label fills without waiting for a change.
        registerReceiver(batteryReceiver, batLevelFilter);

        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        // One receiver is registered under two filters and tells the events apart by action.
        registerReceiver(recevier, batteryFilter);

        IntentFilter badBatteryFilter = new IntentFilter(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(recevier, badBatteryFilter);

        // Must run before calculateRAM, which reads the stored total memory.
        SharDatabase.openDataBase(this);

        calculateRAM();
    }

    @Override
    protected void onDestroy() {
        // recevier was registered twice, but one unregister removes both of its filters.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(recevier);
        super.onDestroy();
    }

    public void openSettings(View view) {
        startActivity(new Intent(ChargeBoosterActivity.this, SettingsActivity.class));
    }
}
