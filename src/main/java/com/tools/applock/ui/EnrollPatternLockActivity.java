/*
 * Runs the two-step enrollment of a pattern lock. The first completed pattern is kept in memory,
 * and the second must equal it before it is saved as the app lock password with lock type 1. All
 * drawing events arrive through one listener field that onCreate attaches and onDestroy detaches,
 * and the confirming flag carries the step between callbacks. After saving, the security question
 * screen opens if no answer is stored yet. On restart the screen may redirect to login when the
 * app has left the foreground and a password exists.
 */
package com.tools.applock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.database.AppLockSettPref;

import java.util.List;

import androidx.appcompat.app.ActionBar;

import unnamed.BaseActivity;

public class EnrollPatternLockActivity extends BaseActivity {
public Context context;
public String firstPattern, direction;
public TextView subText, drawPatternText;
public PatternLockView patternLockView;
/**
 * confirming is true only between an accepted first pattern and the next completed one.
 * showingLock lets onRestart skip the login redirect once.
 */
public boolean confirming = false, showingLock;

@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_enroll_pattern);
final Toolbar toolbar = findViewById(R.id.toolbar);
setSupportActionBar(toolbar);
// Getting Actionbar
final ActionBar actionBar = getSupportActionBar();
if (actionBar != null) {
actionBar.setDisplayHomeAsUpEnabled(true);
actionBar.setDisplayShowHomeEnabled(true);
}
toolbar.setNavigationOnClickListener(this::onNavigationClicked);
// direction is forwarded to the security question screen and used as the login screen title. It is
// null if the caller sent no extra.
direction = getIntent().getStringExtra("direction");
context = EnrollPatternLockActivity.this;
subText = findViewById(R.id.tvSubText);
drawPatternText = findViewById(R.id.tvDrawPattern);
patternLockView = findViewById(R.id.patternLockView);
patternLockView.addPatternLockListener(patternListener);
}

@Override
public void onDestroy() {
if (patternLockView != null) {
patternLockView.removePatternLockListener(patternListener);
}
super.onDestroy();
}

public final void openLoginActivity() {
Intent loginIntent = new Intent(context, AppLockLoginActivity.class);
loginIntent.putExtra("title", direction);
startActivity(loginIntent);
}

public final PatternLockViewListener patternListener = new PatternLockViewListener() {
@Override
public void onStarted() {
subText.setText(getString(R.string.release_finger));
}

@Override
public void onProgress(List<PatternLockView.Dot> progressPattern) {

}

@Override
public void onComplete(List<PatternLockView.Dot> pattern) {
subText.setText(getString(R.string.connect_four_dots));
// The string holds one character per connected dot, so its length is the dot count.
String passString = PatternLockUtils.patternToString(patternLockView, pattern);
// Clear the pattern.
patternLockView.clearPattern();
// A pattern under four dots is rejected and also resets confirming. A short pattern drawn while
// confirming therefore discards the first pattern and enrollment starts over.
if (passString.length() < 4) {
drawPatternText.setText(R.string.pattern_error);
confirming = false;
} else {
if (confirming) {
// confirming is cleared before comparing, so after a mismatch the next pattern is taken as a new
// first pattern rather than another confirmation try.
confirming = false;
if (firstPattern.equals(passString)) {
// Pattern's are confirmed.
AppLockSettPref.getInstance(context).putInt("lock_type", 1);
AppLockSettPref.getInstance(context).putString("lock_pass", passString);
// Checking if user has already set security answer or not.
if (TextUtils.isEmpty(AppLockSettPref.getInstance(context).getString("security_answer", ""))) {
Intent securityAnswerIntent = new Intent(context, SetQuestionActivity.class);
securityAnswerIntent.putExtra("direction", direction);
startActivity(securityAnswerIntent);
}
// The enroll screen closes whether or not the security question screen was opened.
finish();
} else {
drawPatternText.setText(R.string.pattern_not_match);
}
} else {
confirming = true;
firstPattern = passString;
drawPatternText.setText(R.string.confirm_pattern);
}
}
}

@Override
public void onCleared() {
Log.d(getClass().getName(), "Pattern has been cleared");
}
};

private void onNavigationClicked(View view) {
onBackPressed();
}

@Override
public void onRestart() {
super.onRestart();
// Login opens only if the app is not in the foreground, the lock is not flagged as showing, and a
// password is saved. An empty lock_pass means nothing is enrolled yet.
if (!App.getInstance().isInForeground() && !isShowingLock() && !AppLockSettPref.getInstance(context).getString("lock_pass", "").equals("")) {
openLoginActivity();
}
// The flag is cleared after every restart, so it affects only this one check.
setShowingLock(false);
}

public boolean isShowingLock() {
return showingLock;
}

public void setShowingLock(boolean showingLock) {
this.showingLock = showingLock;
}
}
