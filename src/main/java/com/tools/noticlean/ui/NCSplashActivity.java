/*
 * Checks whether this app has notification-listener access and routes the user to NCleanActivity.
 * Tapping Allow without access shows NCGuideBottomSheetFragment and sets awaitingPermission. With
 * access, the tap enables the feature in NCPreference if needed and opens NCleanActivity. onResume
 * completes the flow when the user comes back with access granted. A true NCGuideEvent from
 * EventBus opens PermissionGuideActivity.
 */
package com.tools.noticlean.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.ui.PermissionGuideActivity;
import com.tools.noticlean.event.NCGuideEvent;
import com.tools.noticlean.fragment.NCGuideBottomSheetFragment;
import com.tools.noticlean.utility.NCPreference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseActivity;

public class NCSplashActivity extends BaseActivity {
    /**
     * Set only when Allow was tapped without access. If access already exists at launch, onResume
     * does not forward, and the user must tap Allow.
     */
    public boolean awaitingPermission = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_splash);
        NCPreference.getInstance(getContext());
        // Registered for NCGuideEvent and unregistered in onDestroy, so events never reach a
        // destroyed activity.
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(view -> onNavigateBack(view));

        Button btnAllow = findViewById(R.id.btnAllow);
        btnAllow.setOnClickListener(allowClickListener);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNsGuideEvent(NCGuideEvent event) {
        // A false message is ignored.
        if (event.message) {
            startActivity(new Intent(this, PermissionGuideActivity.class));
        }
    }

    private void onNavigateBack(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is checked first, so the listener query runs only after the user was sent to
        // grant access.
        if (awaitingPermission &&
                NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext())
                        .contains(getApplicationContext().getPackageName())) {
            awaitingPermission = false;
            NCPreference.getInstance(getContext()).setIsEnabled(true);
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

            // getEnabledListenerPackages returns the packages granted notification-listener
            // access; this app must be among them.
            if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName())) {
                awaitingPermission = true;
                final NCGuideBottomSheetFragment permissionDialog = new NCGuideBottomSheetFragment();
                permissionDialog.show(getSupportFragmentManager(), permissionDialog.getTag());

            } else if (!NCPreference.getInstance(getContext()).getIsEnabled()) {
                NCPreference.getInstance(getContext()).setIsEnabled(true);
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
