/*
 * Shows the empty-result screen for one duplicate-file category, setting the toolbar title and
 * icon from the "image_type" extra. After the first layout pass it posts ActivityReadyEvent once,
 * and the toolbar's up arrow routes through onBackPressed, which also finishes the activity.
 */
package com.tools.duplicatefile.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galroro.fourgbrammemorybooster.R;

import org.greenrobot.eventbus.EventBus;

import unnamed.ActivityReadyEvent;
import unnamed.BaseActivity;

public class DuplicateNoFileActivity extends BaseActivity{

    public ImageView typeImage;
    public String title = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_no_file_activiy);
        initViews();
    }


    public final void initViews()
    {
        typeImage = findViewById(R.id.ivType);
        // A missing extra defaults to 5, the other-files category. A value outside 1 to 5 matches
        // no case, leaving the title "" and the icon as the layout sets it.
        int dataType = getIntent().getIntExtra("image_type", 5);
        switch (dataType) {
            case 1:
                title = getString(R.string.duplicate_image);
                typeImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_row));
                break;
            case 2:
                title = getString(R.string.duplicate_video);
                typeImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.video_row));
                break;
            case 3:
                title = getString(R.string.duplicate_audio);
                typeImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.audio_row));
                break;
            case 4:
                title = getString(R.string.duplicate_doc);
                typeImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.doc_row));
                break;
            case 5:
                title = getString(R.string.duplicate_other_files);
                typeImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.file_row));
                break;
        }



        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        ActionBar actionBarCompat = getSupportActionBar();
        if (actionBarCompat != null) {
            actionBarCompat.setDisplayHomeAsUpEnabled(true);
            actionBarCompat.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        View decorView = getWindow().getDecorView();
        // Removed on its first call, so the ready event is posted a single time after the view
        // tree is first laid out.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                EventBus.getDefault().post(new ActivityReadyEvent(true));
            }
        });
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
