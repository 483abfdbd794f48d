package com.galroro.fourgbrammemorybooster.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;

import unnamed.BaseActivity;

/**
 * A short see-through guide shown over the system settings page that a screen has just opened
 * (overlay, usage access, ...): it tells the user to find this app in that page's list and turn
 * its switch on. A tap anywhere closes it and leaves the settings page in view.
 */
public class PermissionGuideActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_guide);
        TextView guideText = findViewById(R.id.tvGuide);
        guideText.setText(getString(R.string.permission_guide_text, getString(R.string.app_name)));
        findViewById(R.id.rlGuide).setOnClickListener(this::onGuideClicked);
        findViewById(R.id.btnGotIt).setOnClickListener(this::onGuideClicked);
    }

    private void onGuideClicked(View view) {
        finish();
    }
}
