package com.tools.noticlean.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionBar;
import unnamed.BaseActivity;
import unnamed.CleanStatusStore;
import unnamed.NotificationAccess;
import unnamed.NsGuideEvent;
import unnamed.PermissionDialog;
import unnamed.Preferences;
import unnamed.Subscribe;

/**
 * Asks for notification-listener access before opening NCleanActivity.
 */
public class NCSplashActivity extends BaseActivity {
    /**
     * Set when the user is sent to grant access, so onResume acts only after returning from that
     * flow.
     */
    public boolean awaitingPermission = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_splash);
        Preferences.getInstance(getContext());
        // Registered for NsGuideEvent and unregistered in onDestroy, so events never reach a
        // destroyed activity.
        CleanStatusStore.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        B0(toolbar);

        ActionBar actionBar = t0();
        if (actionBar != null) {
            actionBar.r(true);
            actionBar.s(true);
        }

        toolbar.setNavigationOnClickListener(view -> onNavigateBack(view));

        Button btnAllow = findViewById(R.id.btnAllow);
        btnAllow.setOnClickListener(allowClickListener);
    }

    @Override
    public void onDestroy() {
        CleanStatusStore.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNsGuideEvent(NsGuideEvent event) {
        if (event.shouldOpenGuide) {
            startActivity(new Intent(this, NCPermissionGuideActivity.class));
        }
    }

    private void onNavigateBack(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return with access now granted, the flag is cleared before anything else, so a later
        // resume cannot launch NCleanActivity twice.
        if (awaitingPermission &&
                NotificationAccess.getEnabledListenerPackages(getApplicationContext())
                        .contains(getApplicationContext().getPackageName())) {
            awaitingPermission = false;
            Preferences.getInstance(getContext()).setServiceEnabled(true);
            startActivity(new Intent(this, NCleanActivity.class));
            finish();
        }
    }

    public final Context getContext() {
        return this;
    }

    public final View.OnClickListener allowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Without access, shows the dialog and waits for onResume. With access, turns on the
            // enabled flag if it is unset, then opens NCleanActivity.
            if (!NotificationAccess.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName())) {
                awaitingPermission = true;
                final PermissionDialog permissionDialog = new PermissionDialog();
                permissionDialog.show(j0(), permissionDialog.getTag());

            } else if (!Preferences.getInstance(getContext()).isServiceEnabled()) {
                Preferences.getInstance(getContext()).setServiceEnabled(true);
                Intent intent = new Intent(NCSplashActivity.this, NCleanActivity.class);
                startActivity(intent);
                finish();

            } else {
                Intent intent = new Intent(NCSplashActivity.this, NCleanActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };
}
