package com.tools.chargemanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.view.WindowManager;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;

/**
 * The charge manager's panel shown from a service when power is connected: the battery level,
 * Open for the charging screen, Close. It is drawn over other apps, so it needs that access.
 */
public class ChargeDialog extends Dialog {

    public ChargeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_charge);
        if (getWindow() != null) {
            getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / Math.max(1, battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        ((TextView) findViewById(R.id.tvBatteryLevel)).setText(context.getString(R.string.charge_level, level));
        findViewById(R.id.tvClose).setOnClickListener(v -> dismiss());
        findViewById(R.id.tvOpen).setOnClickListener(v -> {
            Intent intent = new Intent(context, ChargingStatusActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            dismiss();
        });
    }
}
