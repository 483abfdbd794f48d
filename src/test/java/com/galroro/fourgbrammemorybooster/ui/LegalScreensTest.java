/*
 * Starts the privacy, terms and about screens and checks their text, their Up button and the two
 * links on the about screen. The policy and terms tests share clickNavigation, which clicks the
 * toolbar's navigation ImageButton as a tap on Up would, and both expect the screen to finish. The
 * about test reads the styled link text and clicks each link in turn, reading each started Intent
 * right after its click.
 */
package com.galroro.fourgbrammemorybooster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The privacy, terms and about screens, started by their Intents. */
@RunWith(RobolectricTestRunner.class)
public class LegalScreensTest {

    @Test
    public void privacyPolicyShowsItsTextAndUpFinishes() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        TextView policy = activity.findViewById(R.id.tvPolicy);
        // Besides equalling policyText, the text must include the first heading, so an empty
        // policy would fail.
        assertEquals(activity.policyText, policy.getText().toString());
        assertTrue(policy.getText().toString().contains("1. ACCEPTANCE OF THIS POLICY"));
        clickNavigation(activity.findViewById(R.id.toolbar));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void termsOfServiceShowsItsTextAndUpFinishes() {
        TermsOfServiceActivity activity = Robolectric.buildActivity(TermsOfServiceActivity.class).setup().get();
        TextView terms = activity.findViewById(R.id.tvTerms);
        // The terms must run from section 1 to section 11.
        assertTrue(terms.getText().toString().startsWith("1. ACCEPTANCE"));
        assertTrue(terms.getText().toString().contains("11. CONTACT"));
        clickNavigation(activity.findViewById(R.id.toolbar));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutLinksOpenThePolicyAndTheTerms() {
        ActivityController<About> controller = Robolectric.buildActivity(About.class).setup();
        About about = controller.get();
        TextView privacy = about.findViewById(R.id.tvPrivacy);
        TextView terms = about.findViewById(R.id.tvTerms);
        assertEquals("Privacy Policy", privacy.getText().toString().trim());
        assertEquals("Terms of Service", terms.getText().toString().trim());
        ForegroundColorSpan[] colour = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ForegroundColorSpan.class);
        // OR-ing in a full alpha byte compares only the colour channels, so a resource colour and
        // a span colour that differ only in alpha still match.
        assertEquals(about.getColor(R.color.colorPrimary) | 0xFF000000, colour[0].getForegroundColor() | 0xFF000000);

        // Each click starts one screen, and reading the next started Intent after each click keeps
        // the two apart.
        privacy.performClick();
        Intent first = shadowOf(about).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), first.getComponent().getClassName());
        terms.performClick();
        Intent second = shadowOf(about).getNextStartedActivity();
        assertEquals(TermsOfServiceActivity.class.getName(), second.getComponent().getClassName());
    }

    /**
     * Clicks the first ImageButton child of the toolbar, taken as its navigation button. A toolbar
     * without one fails with an AssertionError instead of passing silently.
     */
    private static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }
}
