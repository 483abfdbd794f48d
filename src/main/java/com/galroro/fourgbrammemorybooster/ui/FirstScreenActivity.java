/*
 * Shows the first-run screen. On creation it asks the App's app-open manager to load if it is not
 * yet available, then sets up white, underlined privacy and terms links. startApp creates
 * notification channels, stores the first-run flag, opens JunkFirstScreenActivity and finishes
 * this screen.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.preference.StartPreference;
import com.tools.junkclean.ui.JunkFirstScreenActivity;

import unnamed.BaseActivity;
import unnamed.NotificationHelper;

/**
 * A class that represents the first screen.
 */
public class FirstScreenActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_screen);

        try {
            Application application = this.getApplication();
            // When the Application is not an App, this return leaves onCreate entirely, so the
            // link text and click listeners below are never set.
            if (!(application instanceof App)) {
                return;
            }
            if (!(( App ) application).appOpenManager.isAvailable()) {
                (( App ) application).appOpenManager.load();
            }
        } catch (Exception e) {
            // Any exception from the availability check or load is only printed, and onCreate goes
            // on to set up the links.
            e.printStackTrace();
        }

        String privacyText = " <u><font color='" + ContextCompat.getColor(this, R.color.white)  + "'>" + getString(R.string.privacy_policy) + "</font></u>";
        String termsText = " <u><font color='" + ContextCompat.getColor(this, R.color.white)  + "'>" + getString(R.string.terms_of_service) + "</font></u>";
        TextView privacyView = findViewById(R.id.tvPrivacy);
        // Flag 0 equals HtmlCompat.FROM_HTML_MODE_LEGACY, the mode About passes by name.
        privacyView.setText(HtmlCompat.fromHtml(privacyText, 0), TextView.BufferType.SPANNABLE);
        privacyView.setOnClickListener(v -> openPrivacyPolicy(v));
        TextView termsView = findViewById(R.id.tvTerms);
        termsView.setText(HtmlCompat.fromHtml(termsText, 0), TextView.BufferType.SPANNABLE);
        termsView.setOnClickListener(v -> openTermsOfService(v));
    }

    /**
     * Start the app
     *
     * @param v the clicked view.
     */
    public void startApp(View v) {

        NotificationHelper.createChannels(getContext());

        // Writes true to StartPreference's first-run flag before moving on to the next screen.
        StartPreference.getInstance(getContext()).setIsFirstRun(true);

        Intent intent = new Intent(this, JunkFirstScreenActivity.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so back from JunkFirstScreenActivity
        // does not return to it.
        finish();
    }

    private void openPrivacyPolicy(View v) {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }
    private void openTermsOfService(View v) {
        startActivity(new Intent(this, TermsOfServiceActivity.class));
    }

    public final Context getContext() {
        // Returns the activity itself as its Context.
        return this;
    }
}
