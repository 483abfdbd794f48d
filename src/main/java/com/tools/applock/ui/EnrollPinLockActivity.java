package com.tools.applock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;

import unnamed.k1;
import unnamed.BaseLockActivity;
import unnamed.i51;
import unnamed.ResourceUtils;
import unnamed.SharedPrefs;

/**
 * Activity to enroll and setup a new PIN lock.
 */
public class EnrollPinLockActivity extends BaseLockActivity {

public PinLockView pinLockView;
public IndicatorDots indicatorDots;
public Context context;
public String firstPin, direction;
public TextView messageText;
public boolean confirming = false, showingLock;

@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_app_lock_enroll_pin);
// Toolbar
final Toolbar toolbar = findViewById(R.id.toolbar);
setupToolbar(toolbar);
// Getting Actionbar
final k1 actionBar = getSupportActionBar();
if (actionBar != null) {
actionBar.r(true);
actionBar.s(true);
}
toolbar.setNavigationOnClickListener(this::onNavigationClicked);
direction = getIntent().getStringExtra("direction");
context = EnrollPinLockActivity.this;
messageText = findViewById(R.id.tvDrawPattern);
pinLockView = findViewById(R.id.pinLockView);
indicatorDots = findViewById(R.id.indicator_dots);
pinLockView.G1(indicatorDots);
pinLockView.setPinLockListener(pinListener);
pinLockView.setPinLength(4);
pinLockView.setTextColor(ResourceUtils.getColor(EnrollPinLockActivity.this, R.color.white));
indicatorDots.setIndicatorType(0);
}

@Override
public void onDestroy() {
if (pinLockView != null) {
pinLockView.setPinLockListener(null);
}
super.onDestroy();
}

public final i51 pinListener = new i51() {
@Override
public void b(String pin) {
if (confirming) {
confirming = false;
if (firstPin.equals(pin)) {
// Both match to current pin variable.
SharedPrefs.get(context).putInt("lock_type", 2);
SharedPrefs.get(context).putString("lock_pass", pin);
// Checking if user has already setup security question or not.
if (TextUtils.isEmpty(SharedPrefs.get(context).getString("security_answer", ""))) {
Intent setSecurityAnswerIntent = new Intent(EnrollPinLockActivity.this, SetQuestionActivity.class);
startActivity(setSecurityAnswerIntent);
}
finish();
} else {
// Pin didn't match, show error text.
messageText.setText(R.string.pin_not_match);
pinLockView.M1();
}
} else {
pinLockView.M1();
firstPin = pin;
confirming = true;
messageText.setText(R.string.confirm_pin);
}
}

@Override
public void c() {
}

@Override
public void a(int pinLength, String intermediatePin) {
}
};

public final void openLoginActivity() {
Intent loginIntent = new Intent(context, AppLockLoginActivity.class);
loginIntent.putExtra("title", direction);
startActivity(loginIntent);
}

@Override
public void onRestart() {
super.onRestart();
if (!App.getInstance().isInForeground() && !isShowingLock() && !SharedPrefs.get(context).getString("lock_pass", "").equals("")) {
openLoginActivity();
}
setShowingLock(false);
}

public boolean isShowingLock() {
return showingLock;
}

public void setShowingLock(boolean showingLock) {
this.showingLock = showingLock;
}

private void onNavigationClicked(View view) {
onBackPressed();
}
}
