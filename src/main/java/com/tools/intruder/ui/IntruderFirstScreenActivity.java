/*
 * Intro screen for the intruder feature. It shows a help text when no app-lock password is stored.
 * Its enable button turns the feature on, then routes the user to pattern enrollment when no
 * password is stored, or to the selfie list when one exists.
 */
package com.tools.intruder.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.database.AppLockSettPref;
import com.tools.applock.ui.EnrollPatternLockActivity;

import unnamed.BaseActivity;
import unnamed.SettingsManager;

public class IntruderFirstScreenActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_first_screen);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
		toolbar.setNavigationOnClickListener(this::onNavigationClick);
		((Button) findViewById(R.id.btnEnable)).setOnClickListener(this::onEnableClick);
		// If lock not set
		if (TextUtils.isEmpty(AppLockSettPref.getInstance(this).getString("lock_pass", ""))) {
			((TextView) findViewById(R.id.tvHelp)).setVisibility(View.VISIBLE);
		}
	}

	private void onNavigationClick(View view) {
		onBackPressed();
	}

	/**
	 * Vamos a activar el modo intrucer del applock.
	 */
	private void onEnableClick(View view) {
		// Both flags are written before navigating, so they are set whichever screen comes next.
		SettingsManager.getInstance(resolveContext()).putBoolean("intruder_enable", true);
		SettingsManager.getInstance(resolveContext()).putBoolean("intruder_first", true);
		// If lock not set
		if (TextUtils.isEmpty(AppLockSettPref.getInstance(this).getString("lock_pass", ""))) {
			// Sends the user to enroll a lock first, tagging the request with direction "lock";
			// finish() keeps this screen out of the back stack.
			Intent intent = new Intent(resolveContext(), EnrollPatternLockActivity.class);
			intent.putExtra("direction", "lock");
			startActivity(intent);
			finish();
		} else {
			startActivity(new Intent(resolveContext(), IntruderSelfieActivity.class));
			finish();
		}
	}

	public final Context resolveContext() {
		return this;
	}


}
