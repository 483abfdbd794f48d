/*
 * Shows one captured intruder photo full screen, with a caption giving the capture time and the
 * label of the app it was taken for. onCreate reads the photo path from the "file" extra, parses
 * both caption values out of the file name and hands the file to Glide for the image view.
 * onRestart asks for the app lock again after a return from the background, unless skipLockCheck
 * was set beforehand.
 */
package com.tools.intruder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.bumptech.glide.Glide;
import com.tools.applock.ui.AppLockLoginActivity;

import java.io.File;
import java.util.Objects;

import unnamed.BaseActivity;
import unnamed.DeviceUtils;
import unnamed.ResourceUtils;

public class IntruderSelfieViewActivity extends BaseActivity {

    /**
     * Read in onRestart and cleared there after every restart, so setting it to true spares only
     * the next restart from the lock prompt.
     */
    public boolean skipLockCheck;

    public boolean getSkipLockCheck() {
        return skipLockCheck;
    }

    public void setSkipLockCheck(boolean skipLockCheck) {
        this.skipLockCheck = skipLockCheck;
    }

    /**
     * The toolbar up arrow also routes here through handleNavigationClick, so both ways out close
     * the screen the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intruder_selfie_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::handleNavigationClick);

        Bundle bundle = getIntent().getExtras();
        // requireNonNull throws NullPointerException when the intent carries no extras at all,
        // while a missing or empty "file" value returns early and leaves the image and caption
        // empty.
        String filePath = Objects.requireNonNull(bundle).getString("file");

        if (filePath == null || TextUtils.isEmpty(filePath)) {
            return;
        }

        ImageView ivFullView = findViewById(R.id.ivSelfie);

        // The app part keeps everything after the first "_" and drops the last extension:
        // "123_com.example.app.jpg" gives "com.example.app", and a package holding its own "_"
        // stays whole because the split is limited to two parts.
        TextView tvTime = findViewById(R.id.tvAppDetails);

        // The name must be "<millis>_<package>.<ext>"; otherwise the array index or substring
        // below throws. Example: "123_com.example.app.jpg" passes "123" to formatTimestamp.
        File capturedFile = new File(filePath);

        // The file name carries the capture time before the first "_", the app up to the last "."
        tvTime.setText(
                HtmlCompat.fromHtml(
                        getString(
                                R.string.intruder_detail_item_title,
                                " <font color='"
                                        + ResourceUtils.getColorString(this, R.color.red)
                                        + "'>"
                                        + DeviceUtils.formatTimestamp(
                                        capturedFile
                                                .getName()
                                                .split("_")[0])
                                        + "</font>",
                                        DeviceUtils.getAppLabel(this,
                                                capturedFile
                                                        .getName()
                                                        .split("_", 2)[1]
                                                        .substring(
                                                                0,
                                                                capturedFile
                                                                        .getName()
                                                                        .split("_", 2)[1]
                                                                        .lastIndexOf(".")))),
                        0),
                TextView.BufferType.SPANNABLE);

        // Glide loads the file off the main thread and ties the request to this activity's
        // lifecycle.
        Glide.with(this).load(capturedFile.getAbsoluteFile()).into(ivFullView);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Ask for the lock again unless the check was skipped for this return
        if (!App.getInstance().isInForeground() && !getSkipLockCheck()) {
            launchAppLockLogin();
        }
        // Cleared whether or not the lock screen was started, so the next restart checks again.
        setSkipLockCheck(false);
    }

    private void handleNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Starts the lock screen on top of this activity with the "intruder" title extra, leaving this
     * activity beneath it on the back stack.
     */
    public final void launchAppLockLogin() {
        Intent intent = new Intent(this, AppLockLoginActivity.class);
        intent.putExtra("title", "intruder");
        startActivity(intent);
    }
}
