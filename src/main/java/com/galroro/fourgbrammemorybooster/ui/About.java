/*
 * Shows the about screen: a toolbar whose up arrow finishes the activity, plus privacy policy and
 * terms of service links tinted with the primary color, each opening its own activity. onCreate
 * does all the wiring after setContentView, because each findViewById lookup needs the inflated
 * layout.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.galroro.fourgbrammemorybooster.R;

import java.util.Objects;

import unnamed.BaseActivity;

public class About extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws NullPointerException if setSupportActionBar left no action bar;
        // the unchecked call on the next line relies on that check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener((v) -> onBackClicked(v));

        // Both link texts start with a space and are wrapped in underline and font tags, so they
        // must go through HtmlCompat.fromHtml rather than plain setText.
        String privacyText = " <u><font color='" + ContextCompat.getColor(this, R.color.colorPrimary)  + "'>" + getString(R.string.privacy_policy) + "</font></u>";
        String termsText = " <u><font color='" + ContextCompat.getColor(this, R.color.colorPrimary)  + "'>" + getString(R.string.terms_of_service) + "</font></u>";
        TextView privacyView = findViewById(R.id.tvPrivacy);
        // FROM_HTML_MODE_LEGACY turns the tags into spans, and BufferType.SPANNABLE keeps the text
        // as a spannable buffer.
        privacyView.setText(HtmlCompat.fromHtml(privacyText, HtmlCompat.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        privacyView.setOnClickListener(v -> openPrivacyPolicy(v));
        TextView termsView = findViewById(R.id.tvTerms);
        termsView.setText(HtmlCompat.fromHtml(termsText, HtmlCompat.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        termsView.setOnClickListener(v -> openTermsOfService(v));
    }

    private void onBackClicked(View v) {
        finish();
    }

    public void clickAttribution(View view) {
    }

    private void openPrivacyPolicy(View v) {
        // The new activity opens on top and About stays in the back stack, so back from the policy
        // returns here.
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }

    private void openTermsOfService(View v) {
        startActivity(new Intent(this, TermsOfServiceActivity.class));
    }

    @Override
    public void onDestroy() {
        // Slide-right animations are requested before super.onDestroy, the same pair
        // PrivacyPolicyActivity uses.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        super.onDestroy();
    }
}
