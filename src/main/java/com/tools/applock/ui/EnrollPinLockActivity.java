/*
 * Runs the two-step enrollment of a four-digit PIN lock. The first full PIN is kept and the keypad
 * is reset, and the second entry must equal the first before it is saved as the app lock password
 * with lock type 2. The listener field is attached in onCreate and detached in onDestroy, and the
 * confirming flag carries the step between callbacks. After saving, the security question screen
 * opens if no answer is stored yet. onRestart redirects to login when the app has left the
 * foreground and a password exists.
 */
package com.tools.applock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.database.AppLockSettPref;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import unnamed.BaseActivity;

/**
 * Activity to enroll and setup a new PIN lock.
 */
public class EnrollPinLockActivity extends BaseActivity {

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
setSupportActionBar(toolbar);
// Getting Actionbar
final ActionBar actionBar = getSupportActionBar();
if (actionBar != null) {
actionBar.setDisplayHomeAsUpEnabled(true);
actionBar.setDisplayShowHomeEnabled(true);
}
toolbar.setNavigationOnClickListener(this::onNavigationClicked);
direction = getIntent().getStringExtra("direction");
context = EnrollPinLockActivity.this;
messageText = findViewById(R.id.tvDrawPattern);
pinLockView = findViewById(R.id.pinLockView);
indicatorDots = findViewById(R.id.indicator_dots);
pinLockView.attachIndicatorDots(indicatorDots);
pinLockView.setPinLockListener(pinListener);
// With a length of 4, onComplete fires after the fourth digit, so every pin passed to it has four
// digits.
pinLockView.setPinLength(4);
pinLockView.setTextColor(ContextCompat.getColor(EnrollPinLockActivity.this, R.color.white));
indicatorDots.setIndicatorType(0);
}

@Override
public void onDestroy() {
if (pinLockView != null) {
pinLockView.setPinLockListener(null);
}
super.onDestroy();
}

public final PinLockListener pinListener = new PinLockListener() {
@Override
public void onComplete(String pin) {
if (confirming) {
// confirming is cleared before comparing, so after a mismatch the next PIN becomes a new first PIN
// while the mismatch message stays on screen.
confirming = false;
if (firstPin.equals(pin)) {
// Both match to current pin variable.
AppLockSettPref.getInstance(context).putInt("lock_type", 2);
AppLockSettPref.getInstance(context).putString("lock_pass", pin);
// Checking if user has already setup security question or not.
if (TextUtils.isEmpty(AppLockSettPref.getInstance(context).getString("security_answer", ""))) {
Intent setSecurityAnswerIntent = new Intent(EnrollPinLockActivity.this, SetQuestionActivity.class);
setSecurityAnswerIntent.putExtra("direction", direction);
startActivity(setSecurityAnswerIntent);
}
// The enroll screen closes whether or not the security question screen was opened.
finish();
} else {
// Pin didn't match, show error text.
messageText.setText(R.string.pin_not_match);
// Clears the entered digits so the keypad is empty for the next attempt.
pinLockView.resetPinLockView();
}
} else {
// The keypad is reset before the first PIN is stored so the confirmation entry starts from zero
// digits.
pinLockView.resetPinLockView();
firstPin = pin;
confirming = true;
messageText.setText(R.string.confirm_pin);
}
}

@Override
public void onEmpty() {
}

@Override
public void onPinChange(int pinLength, String intermediatePin) {
}
};

public final void openLoginActivity() {
Intent loginIntent = new Intent(context, AppLockLoginActivity.class);
// direction becomes the login screen's title extra.
loginIntent.putExtra("title", direction);
startActivity(loginIntent);
}

@Override
public void onRestart() {
super.onRestart();
// Login opens only when the app is not in the foreground, the lock is not flagged as showing, and
// a saved password is non-empty.
if (!App.getInstance().isInForeground() && !isShowingLock() && !AppLockSettPref.getInstance(context).getString("lock_pass", "").equals("")) {
openLoginActivity();
}
// Clearing the flag here limits its effect to a single restart.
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
