/*
 * Asks once whether to enable the charge booster, and every exit path leads to HomeActivity.
 * onCreate skips the prompt when ads are removed or when the charge-booster flag in SharDatabase
 * is already set. Otherwise it sets that flag, so the prompt appears on the first launch only.
 * Accepting saves the enable setting and starts the power-connected receiver before moving on.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.SharDatabase;
import com.galroro.fourgbrammemorybooster.menu.ActionBarAppActivity;
import com.galroro.fourgbrammemorybooster.utility.AppGlobals;

public class ChargeBoosterAskEnableActivity extends ActionBarAppActivity {

    private void moveToNextActivity() {
        startActivity(new Intent(ChargeBoosterAskEnableActivity.this, HomeActivity.class));
    }

    public void closeWindow(View view) {
        moveToNextActivity();
        finish();
    }

    public void enableChargeBooster(View view) {
        SharDatabase.openDataBase(ChargeBoosterAskEnableActivity.this);
        SharDatabase.setEnableChargeBooster(true);

        AppGlobals.startPowerConnectedReceiver();

        moveToNextActivity();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this activity, and HomeActivity is then opened so that back also leads
        // home.
        moveToNextActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_booster_ask_enable);

        SharDatabase.openDataBase(ChargeBoosterAskEnableActivity.this);
        if (SharDatabase.isAdRemoved()) {
            startActivity(new Intent(ChargeBoosterAskEnableActivity.this, HomeActivity.class));
            finish();
            return;
        }

        if (SharDatabase.isChargeBoosterFirstRun()) {
            startActivity(new Intent(ChargeBoosterAskEnableActivity.this, HomeActivity.class));
            finish();
        } else {
            SharDatabase.createDataBase();
            SharDatabase.setChargeBoosterFirstRun(true);
        }
    }
}
