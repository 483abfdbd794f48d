/*
 * Shows the unlock screen for the app lock's own screens. onCreate reads the "direction", "title"
 * and "package_name" extras, binds the header views and sets them up. Each onResume then puts a
 * pattern or PIN fragment in the container according to the stored "lock_type", passing it the
 * direction and package name. When the intruder setting is on, onResume also starts a
 * SelfieCapture on the layout's TextureView, and onStop stops it. Back, from the header button or
 * the system, releases the App listeners before the default back handling runs.
 */
package com.tools.applock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.database.AppLockSettPref;

import java.util.Objects;

import unnamed.AppLockPatternFragment;
import unnamed.AppLockPinFragment;
import unnamed.BaseActivity;
import unnamed.DeviceUtils;
import unnamed.SelfieCapture;
import unnamed.SettingsManager;

public class AppLockLoginActivity extends BaseActivity implements View.OnClickListener {
    public String direction;
    public TextureView textureView;
    public SelfieCapture selfieCapture;
    public AppCompatImageView backButton,optionButton;
    public TextView titleView;
    public String title;
    public String packageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception here is printed and not rethrown, so the activity stays open with only the
        // steps done before the exception.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_app_lock_login);
            SettingsManager.get(this);
            // Each extra may be null when the caller did not supply it; setupViews checks the
            // title for null, and direction and package name go to the fragment as they are.
            direction = getIntent().getStringExtra("direction");
            title = getIntent().getStringExtra("title");
            packageName = getIntent().getStringExtra("package_name");
            // bindViews must come before setupViews, which sets listeners on the fields it
            // assigns.
            bindViews();
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a lock type changed while this screen was hidden is
        // picked up; the default of 1 selects the pattern fragment.
        int lockType = AppLockSettPref.getInstance(this).getInt("lock_type", 1);
        showFragment(lockType);
        if (SettingsManager.get(getThisContext()).getBoolean("intruder_enable", false)) {
            startSelfieCapture();
        }
    }

    /**
     * A lockType of 2 gives the PIN fragment and 1 the pattern fragment. Any other value commits
     * an empty transaction, leaving the container as it was.
     */
    public final void showFragment(int lockType) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (lockType == 2) {
            transaction.replace(R.id.fragment_container, new AppLockPinFragment(direction, packageName));
        } else if (lockType == 1) {
            transaction.replace(R.id.fragment_container, new AppLockPatternFragment(direction, packageName));
        }
        transaction.commit();
    }

    public final void setupViews() {
        backButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        // Only the exact strings "intruder" and "vault" change the title; a null or other title
        // keeps the layout's text.
        if (title != null && title.equals("intruder")) { //intruder向けのレイアウトの変更
            titleView.setText(R.string.intruder_selfie);
        } else if (title != null && title.equals("vault")) { //vault向けのレイアウトの変更
            titleView.setText(R.string.private_vault);
        }
        String securityAnswer = AppLockSettPref.getInstance(this).getString("security_answer", "");
        Objects.requireNonNull(securityAnswer);
        // The option button is made visible only when a security answer is stored, since its only
        // menu item leads to resetting the password.
        if (!securityAnswer.isEmpty()) {
            optionButton.setVisibility(View.VISIBLE);
        }
        // The fingerprint icon needs API 23 or later, the "unlock_fingerprint" setting (default
        // true) and an enrolled fingerprint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppLockSettPref.getInstance(this).getBoolean("unlock_fingerprint", true)) {
            if (DeviceUtils.hasEnrolledFingerprint(this)) {
                findViewById(R.id.ivFingerPrint).setVisibility(View.VISIBLE);
            }
        }
    }

    public final void bindViews() {
        textureView = findViewById(R.id.textureView);
        backButton = findViewById(R.id.ivBack);
        optionButton = findViewById(R.id.ivOption);
        titleView = findViewById(R.id.tvTitle);
    }

    public final void showOptionMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_applock_login, popup.getMenu());
        popup.setOnMenuItemClickListener(this::onForgotPasswordSelected);
        popup.show();
    }

    private boolean onForgotPasswordSelected(MenuItem item) {
        if (item.getItemId() == R.id.forgot_password) {
            startActivity(new Intent(this, ResetPassActivity.class));
        }
        // Returns true for every item, so any click counts as handled.
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // selfieCapture stays null unless the intruder setting was on at resume.
        if (selfieCapture != null) {
            selfieCapture.stop();
        }
    }




    public final Context getThisContext()
    {
        return this;
    }

    /**
     * Builds a new capture on each call and replaces the previous reference.
     */
    public final void startSelfieCapture() {
        selfieCapture = new SelfieCapture(textureView, this);
    }

    public void releaseSelfieCapture() {
        if (selfieCapture != null) {
            selfieCapture.release();
        }
    }

    @Override
    public void onBackPressed() {
        App.getInstance().releaseListeners();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivOption) {
            showOptionMenu(v);
        } else if (v.getId() == R.id.ivBack) {
            onBackPressed();
        }
    }
}
