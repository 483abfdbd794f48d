/*
 * Settings screen for the charge feature. A switch stores "enabled" in ChargePrefs, and opening
 * the screen stores "show" as false. From API 29 up, each resume checks the overlay permission and
 * shows a non-cancelable bottom sheet if it is missing. The activity is registered on the default
 * EventBus from onCreate until onDestroy. While registered, a DrawOverEvent whose message is true
 * opens PermissionGuideActivity.
 */
package com.tools.chargemanager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.ui.PermissionGuideActivity;
import com.tools.applock.event.DrawOverEvent;
import com.tools.applock.fragment.DrawOverBottomSheetFragment;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseActivity;
import unnamed.ChargePrefs;

public class ChargeManagerActivity extends BaseActivity {

    /**
     * Delivered on the main thread. Events with message false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChargeEvent(DrawOverEvent chargeEvent) {
        if (!chargeEvent.message) return;
        startActivity(new Intent(this, PermissionGuideActivity.class));
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * Writes the switch's new state to "enabled". Because it is attached before the initial
     * setChecked, a stored true fires it once and rewrites true.
     */
    public final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                ChargePrefs.getInstance(ChargeManagerActivity.this).putBoolean("enabled", true);
            } else {
                ChargePrefs.getInstance(ChargeManagerActivity.this).putBoolean("enabled", false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_manager);
        // Registered on creation and unregistered in onDestroy, so events reach it even while the
        // screen is paused.
        EventBus.getDefault().register(this);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(this::onNavigationClick);

        SwitchCompat switchEnabled = findViewById(R.id.swEnabled);
        switchEnabled.setOnCheckedChangeListener(switchListener);
        if (ChargePrefs.getInstance(this).getBoolean("enabled", false)) {
            switchEnabled.setChecked(true);
        } else {
            switchEnabled.setChecked(false);
        }
        // Cleared on every creation of this screen.
        ChargePrefs.getInstance(this).putBoolean("show", false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume from API 29 up. The dialog cannot be cancelled, so it reappears
        // each time the screen returns without overlay permission, unless it is still showing.
        if (Build.VERSION.SDK_INT >= 29) {
            // The tag lookup stops a second sheet being stacked while one is already attached.
            if (!Settings.canDrawOverlays(this)
                    && getSupportFragmentManager().findFragmentByTag(DrawOverBottomSheetFragment.class.getName()) == null) {
                DrawOverBottomSheetFragment dialog = new DrawOverBottomSheetFragment();
                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), DrawOverBottomSheetFragment.class.getName());
            }
        }
    }
}
