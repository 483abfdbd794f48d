/*
 * Shows a number passed in the "value" extra together with a restore folder path. The "type" extra
 * (0 photo, 1 video, 2 audio, default 0) picks both the toolbar title and which FileSizeFormatter
 * restore path is shown.
 */
package com.tools.recovery.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;

import unnamed.BaseActivity;
import unnamed.FileSizeFormatter;

public class RecoveryRestoreActivity extends BaseActivity {
    public String title = "";
    public String path = "";

    /**
     * Must run after initView, which fills path. The number defaults to 0 when the "value" extra
     * is missing.
     */
    public final void showValues() {
        int value = getIntent().getIntExtra("value", 0);
        TextView valueText = findViewById(R.id.tvNumber);
        valueText.setText(String.valueOf(value));
        TextView pathText = findViewById(R.id.tvPath);
        pathText.setText(path);
    }

    public final void initView() {
        // A type other than 0, 1 or 2 leaves the title and path empty.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            title = getString(R.string.photo_recovery);
            path = FileSizeFormatter.getPhotoRestorePath();
        }
        if (type == 1) {
            title = getString(R.string.video_recovery);
            path = FileSizeFormatter.getVideoRestorePath();
        }
        if (type == 2) {
            title = getString(R.string.audio_recovery);
            path = FileSizeFormatter.getAudioRestorePath();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Set before setSupportActionBar so the toolbar shows the chosen title.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar appBar = getSupportActionBar();
        if (appBar != null) {
            appBar.setDisplayHomeAsUpEnabled(true);
            appBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::navigateBack);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_restore);
        initView();
        showValues();
    }

    private void navigateBack(View view) {
        onBackPressed();
    }
}
