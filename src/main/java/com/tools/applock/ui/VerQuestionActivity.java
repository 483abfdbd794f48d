/*
 * Asks the stored security question and, when the typed answer matches the saved one, opens the
 * pattern or PIN enrollment screen chosen by lock_type and then closes itself. onCreate reads
 * security_question from AppLockSettPref to pick the question text and wires the confirm button to
 * onConfirmClicked, which does the comparison. The toolbar's up arrow and the back key both finish
 * the screen without opening enrollment.
 */
package com.tools.applock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.applock.database.AppLockSettPref;

public class VerQuestionActivity extends AppCompatActivity {
    private Context context;
    private EditText answerInput;

    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    /**
     * Verify user's security answer to give move forward to set pattern or PIN
     *
     * @param v A view that has been clicked
     */
    private void onConfirmClicked(View v) {
        // An empty field is ignored with no feedback.
        if (!answerInput.getText().toString().isEmpty()) {
            String mSharedAnswer = AppLockSettPref.getInstance(this).getString("security_answer", "");
            // Exact, case-sensitive match against security_answer; leading or trailing spaces
            // count.
            if (answerInput.getText().toString().equals(mSharedAnswer)) {
                // lock_type 1, the default, opens pattern enrollment and 2 opens PIN enrollment.
                // Any other value opens nothing, but the activity still finishes.
                switch (AppLockSettPref.getInstance(context).getInt("lock_type", 1)) {
                    case 1: {
                        startActivity(new Intent(context, EnrollPatternLockActivity.class));
                        break;
                    }
                    case 2: {
                        startActivity(new Intent(context, EnrollPinLockActivity.class));
                        break;
                    }
                    default:
                        break;
                }
                finish();
            } else {
                // A wrong answer only reveals the error text; the typed answer stays for another
                // try.
                TextView tvWrong = this.findViewById(R.id.tvWrong);
                tvWrong.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ver_question);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        this.context = this;
        TextView question = this.findViewById(R.id.tvQuestion);
        Button btnConfirm = this.findViewById(R.id.btnConfirm);
        answerInput = this.findViewById(R.id.etAnswer);
        answerInput.requestFocus();
        btnConfirm.setOnClickListener(this::onConfirmClicked);
        // Stored values 0 to 5 select the six question strings, with 0 as the default. Any other
        // value leaves the question text as defined in the layout.
        switch (AppLockSettPref.getInstance(this).getInt("security_question", 0)) {
            case 0: {
                question.setText(getString(R.string.lucky_number));
                break;
            }
            case 1: {
                question.setText(getString(R.string.favorite_color));
                break;
            }
            case 2: {
                question.setText(getString(R.string.favorite_movie));
                break;
            }
            case 3: {
                question.setText(getString(R.string.berth_place));
                break;
            }
            case 4: {
                question.setText(getString(R.string.pat_name));
                break;
            }
            case 5: {
                question.setText(getString(R.string.best_friend));
                break;
            }
            default:
                break;
        }
    }

}
