/*
 * Checks the typed answer against the stored security answer and then reopens the matching enroll
 * screen so a new lock can be set. onCreate shows the question text for the stored question index,
 * and the confirm button runs the comparison. On a match, the stored lock type picks the pattern
 * or PIN enroll screen and this screen closes. Otherwise a wrong-answer message appears.
 */
package com.tools.applock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.database.AppLockSettPref;

import androidx.appcompat.app.ActionBar;

import unnamed.BaseActivity;

/**
 * Activity to authenticate user using security question answer.
 * Helpful in restoring the application lock password.
 */
public class ResetPassActivity extends BaseActivity {

public Context context;
public EditText answerInput;

@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_ver_question);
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
context = ResetPassActivity.this;
TextView securityQuestion = findViewById(R.id.tvQuestion);
Button confirmButton = findViewById(R.id.btnConfirm);
answerInput = findViewById(R.id.etAnswer);
answerInput.requestFocus();
confirmButton.setOnClickListener(this::verifyAnswer);
// Index 0 is the default, so with no stored question the first question is shown. An index outside
// 0 to 5 leaves the layout's own text.
int questionType = AppLockSettPref.getInstance(ResetPassActivity.this).getInt("security_question", 0);
switch (questionType) {
case 0:
securityQuestion.setText(getString(R.string.lucky_number));
break;
case 1:
securityQuestion.setText(getString(R.string.favorite_color));
break;
case 2:
securityQuestion.setText(getString(R.string.favorite_movie));
break;
case 3:
securityQuestion.setText(getString(R.string.berth_place));
break;
case 4:
securityQuestion.setText(getString(R.string.pat_name));
break;
case 5:
securityQuestion.setText(getString(R.string.best_friend));
break;
}
}

private void verifyAnswer(View view) {
// An empty answer does nothing, not even the wrong-answer message.
if (!answerInput.getText().toString().isEmpty()) {
String answer = AppLockSettPref.getInstance(ResetPassActivity.this).getString("security_answer", "");
// The comparison is exact and case-sensitive.
if (answerInput.getText().toString().equals(answer)) {
// A missing lock type counts as pattern (1). Any value other than 1 or 2 opens no enroll screen,
// but this screen still closes.
switch (AppLockSettPref.getInstance(context).getInt("lock_type", 1)) {
case 1:
// Open pattern enrolling screen.
Intent enrollPatternLockIntent = new Intent(context, EnrollPatternLockActivity.class);
startActivity(enrollPatternLockIntent);
break;
case 2:
// Open pin enrolling screen.
Intent enrollPinLockIntent = new Intent(context, EnrollPinLockActivity.class);
startActivity(enrollPinLockIntent);
break;
}
finish();
} else {
((TextView) findViewById(R.id.tvWrong)).setVisibility(View.VISIBLE);
}
}
}

private void onNavigationClicked(View view) {
onBackPressed();
}

@Override
public void onBackPressed() {
super.onBackPressed();
// Finishes explicitly after the default back handling.
finish();
}
}
