/*
 * Shows a fixed privacy policy held in a string field under a toolbar whose up arrow finishes the
 * activity. onCreate inflates the layout, sets up the toolbar and puts the whole text into the
 * tvPolicy TextView in one call. The text lives in code rather than in string resources, so
 * changing its wording means editing the field here, and it is the same for every device locale.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galroro.fourgbrammemorybooster.R;

import java.util.Objects;

import unnamed.BaseActivity;

/**
 * A class that shows the privacy policy text.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    /**
     * Built from adjacent literals joined with +, which the compiler folds into one constant
     * string. An introduction comes first, then nine sections numbered 1 to 9; each heading is
     * preceded by two newlines and followed by one, giving a blank line between sections with each
     * heading directly above its body. The + adds no characters, so any space between words split
     * across literals must sit inside one of them, as with "We" followed by " do not".
     */
    public final String policyText = "This Privacy Policy (the \"Policy\") describes how Northwind Apps Inc. and its affiliates "
            + "(also referred to as \"Northwind Apps,\" \"Company,\" \"we,\" \"us,\" or \"our\"), collects, "
            + "stores, uses and protects your information when you use our Android mobile applications. Northwind "
            + "Apps attaches great importance to protecting of our user privacy. Before using the services or apps "
            + "provided by Northwind Apps please read carefully below statements. We will treat such information "
            + "with a high level of responsibility. Without your permission we will not disclose any such information or "
            + "provide such information to any third party."

            // 1
            + "\n\n1. ACCEPTANCE OF THIS POLICY"
            + "\nBy accessing, visiting or using our Services, you warrant and represent that you "
            + "have read, understood and agreed to this Policy. If you disagree with anything in this "
            + "Policy, you must not use or access the Services."

            // 2
            + "\n\n2. HOW WE COLLECT INFORMATION"
            + "\nWe do not collect any Personal Information. Personal Information is information that "
            + "identifies you or another person, which may be transmitted or received when you use an "
            + "app or service. Personal Information includes your geographic location, names, physical "
            + "addresses, email addresses, telephone, fax, information stored within your device. We"
            + " do not save or store any username and password entered during any In-App Purchase "
            + "within our apps."

            // 3
            + "\n\n3. HOW WE USE INFORMATION"
            + "\nSince we do not collect Personal Information, we may not use your Personal Information in "
            + "any way. We may use your Non Personal Information only for resolving product issues "
            + "or payment / refund issues. "

            // 4
            + "\n\n4. HOW YOUR INFORMATION MAY BE DISCLOSED"
            + "\nWe do not store Personal Information and therefore we do not disclose your Personal Information. "
            + "Available Information disclosure may occur when it is required by law, court order or competent "
            + "government departments or agreed to by the user. Please remember that when you submit "
            + "information to a discussion group or some other public forum like facebook ads from within "
            + "our apps, the information submitted will be deemed public information and will not be considered "
            + "confidential."

            // 5
            + "\n\n5. THIRD PARTY APPS/ADS/LINKS"
            + "\nInside our apps or services we display ads / links to other companies or mobile applications. "
            + "When you click on ads / links of third parties in our apps or services, you may leave the app "
            + "or service. Northwind Apps is not responsible for the privacy practices adopted by third parties."
            + " We recommend that you read their privacy policies."

            // 6
            + "\n\n6. SECURITY"
            + "\nNorthwind Apps is very concerned about safeguarding the confidentiality of your information. We do "
            + "not collect Personal Information, and we employ administrative, physical and electronic measures designed "
            + "to protect your Non-Personal Information from unauthorized access and use. Please be aware that no "
            + "security measures are 100% secure but we try our best to secure and protect all information."

            // 7
            + "\n\n7. CHILDREN'S PRIVACY"
            + "\nWe do not knowingly collect personal information from children under 18 years old. Children are "
            + "not permitted to use our Services unless they provide us with consent from their parent or guardian. "
            + "If you are a parent or guardian of a child and you are aware that your child has provided us with "
            + "personal information, please contact us so that we will be able to do necessary actions. "

            // 8
            + "\n\n8. POLICY UPDATES"
            + "\nWe reserve the right, at our sole discretion, to change, modify or otherwise alter this Policy at any time. "
            + "You must review this Policy on a regular basis to keep yourself apprised of any changes. "
            + "If you do not agree to any modifications to this Policy, your sole recourse is to immediately stop "
            + "all use of all apps or services. Your continued use of any app or service will constitute your "
            + "acceptance of the revised Policy."

            // 9
            + "\n\n9. CONTACT"
            + "\nIf you have any questions or comments about this Privacy Policy, or any other issues regarding our apps "
            + "or services, please contact us at contact@northwind.example";

    /**
     * All setup happens here in one pass, and nothing is read from savedInstanceState beyond what
     * super.onCreate does with it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws NullPointerException if no action bar was set, which covers the
        // unchecked getSupportActionBar call on the next line.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's navigation button calls onBackClicked, which finishes this activity and so
        // returns to whichever screen opened it.
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));
        // Looked up only after setContentView, since the view comes from activity_privacy_policy.
        TextView policyView = findViewById(R.id.tvPolicy);
        // Set as plain text with no HtmlCompat step, so newlines show as line breaks and tags would
        // appear literally.
        policyView.setText(policyText);
    }

    private void onBackClicked(View v) {
        // The clicked view is ignored; finishing is all the up arrow does, and no parent activity
        // intent is built.
        finish();
    }

    @Override
    public void onDestroy() {
        // Slide-right enter and exit animations are requested before super.onDestroy, matching
        // About so both screens leave the same way.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        super.onDestroy();
    }
}
