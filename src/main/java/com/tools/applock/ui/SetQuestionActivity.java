/*
 * Lets the user pick a question and type an answer, stores both in AppLockSettPref when Confirm is
 * pressed, then opens the screen named by the incoming "direction" extra and closes itself.
 * onCreate preselects the spinner from the saved question index, so coming back shows the stored
 * question, while the answer field always starts blank. The question is stored as a spinner
 * position, not as text.
 */
package com.tools.applock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.database.AppLockSettPref;
import com.tools.intruder.ui.IntruderSelfieActivity;
import com.tools.vault.ui.VaultActivity;

import unnamed.BaseActivity;

/**
 * Sets the security question that lets the user reset a forgotten lock: one of six questions
 * (security_question 0 to 5) and its answer (security_answer). Then it goes on to the screen the
 * "direction" extra names, as the login would after a right pattern.
 */
public class SetQuestionActivity extends BaseActivity {

    public Spinner questionSpinner;
    public EditText answerInput;
    public String direction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_question);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // May be null when the caller sent no extra; Confirm then still saves but opens nothing.
        direction = getIntent().getStringExtra("direction");
        questionSpinner = findViewById(R.id.spQuestion);
        // The order here is what gives each stored security_question index its meaning, so
        // reordering or inserting entries silently changes which question a saved index stands
        // for.
        String[] questions = {getString(R.string.lucky_number), getString(R.string.favorite_color),
                getString(R.string.favorite_movie), getString(R.string.berth_place),
                getString(R.string.pat_name), getString(R.string.best_friend)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, questions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionSpinner.setAdapter(adapter);
        // With nothing saved yet, the default 0 selects the first question.
        questionSpinner.setSelection(AppLockSettPref.getInstance(this).getInt("security_question", 0));
        answerInput = findViewById(R.id.etAnswer);
        findViewById(R.id.btnConfirm).setOnClickListener(this::onConfirmClicked);
    }

    private void onConfirmClicked(View view) {
        String answer = answerInput.getText().toString();
        // TextUtils.isEmpty checks only for null or zero length, so an answer of spaces is
        // accepted; an empty one shows the warning and saves nothing.
        if (TextUtils.isEmpty(answer)) {
            ((TextView) findViewById(R.id.tvWrong)).setVisibility(View.VISIBLE);
            return;
        }
        AppLockSettPref.getInstance(this).putInt("security_question", questionSpinner.getSelectedItemPosition());
        AppLockSettPref.getInstance(this).putString("security_answer", answer);
        Intent intent = null;
        // Constant-first equals keeps a null direction from throwing; it simply matches no branch.
        if ("lock".equals(direction)) {
            intent = new Intent(this, AppLockActivity.class);
        } else if ("vault".equals(direction)) {
            intent = new Intent(this, VaultActivity.class);
        } else if ("intruder".equals(direction)) {
            intent = new Intent(this, IntruderSelfieActivity.class);
        }
        if (intent != null) {
            intent.putExtra("direction", direction);
            // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task, dropping the
            // screens above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Runs whether or not a target was found, so an unknown direction just returns to the
        // previous screen.
        finish();
    }
}
