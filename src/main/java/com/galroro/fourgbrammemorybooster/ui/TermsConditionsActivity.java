/*
 * Shows the terms and conditions layout under a toolbar whose up arrow closes the screen.
 * RemoveAdsActivity opens it from its terms link.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galroro.fourgbrammemorybooster.R;

import unnamed.BaseActivity;

public class TermsConditionsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enabling system bar background drawing is what lets setStatusBarColor take effect; the
        // colour matches RemoveAdsActivity.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.top_color));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        // Up finishes this activity and returns to the screen that started it.
        toolbar.setNavigationOnClickListener(this::onNavigateUp);
    }

    private void onNavigateUp(View v) {
        finish();
    }
}
