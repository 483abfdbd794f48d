/*
 * Tells the user that a scan found no files of one type. The "type" extra (0 photo, 1 video, 2
 * audio, default 0) picks the toolbar title, message and icon. After the first layout pass, it
 * posts a RecoveryUiEvent with showResults true through EventBus, which makes the scan screen swap
 * its scanning layout for its result view.
 */
package com.tools.recovery.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galroro.fourgbrammemorybooster.R;

import org.greenrobot.eventbus.EventBus;

import unnamed.BaseActivity;
import unnamed.RecoveryUiEvent;

public class RecoveryNoFileActivity extends BaseActivity {
    public String title = "";
    public String message = "";
    public ImageView typeIcon;

    /**
     * Must run after initView, which fills message. Before that, message is the empty initial
     * value.
     */
    public final void showMessage() {
        TextView valueText = findViewById(R.id.tvDescription);
        valueText.setText(String.valueOf(message));
    }

    public final void initView() {
        typeIcon = findViewById(R.id.ivType);
        // A type other than 0, 1 or 2 leaves the title and message empty and the icon unchanged.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            title = getString(R.string.photo_recovery);
            message = getString(R.string.no_photos_found);
            typeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_recovery_image));
        }
        if (type == 1) {
            title = getString(R.string.video_recovery);
            message = getString(R.string.no_video_found);
            typeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_recovery_video));
        }
        if (type == 2) {
            title = getString(R.string.audio_recovery);
            message = getString(R.string.no_audio_found);
            typeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_recovery_audio));
        }

        final View decorView = getWindow().getDecorView();
        // The listener removes itself on its first call, so the event is posted once per creation,
        // after the views have been laid out.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                EventBus.getDefault().post(new RecoveryUiEvent(true));
            }
        });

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
        setContentView(R.layout.activity_recovery_nofile);
        initView();
        showMessage();
    }

    private void navigateBack(View view) {
        onBackPressed();
    }
}
