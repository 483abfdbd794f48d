/*
 * Shows the about screen, opens the shared store, and turns the license text view into a tappable
 * HTML link.
 */
package com.galroro.fourgbrammemorybooster.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.database.SharDatabase;
import com.galroro.fourgbrammemorybooster.menu.ActionBarAppActivity;

public class AboutActivity extends ActionBarAppActivity {

    /**
     * Public and takes a View, the form a layout onClick attribute needs. It only closes this
     * screen.
     */
    public void finishActivity(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_old);

        SharDatabase.openDataBase(this);

        TextView link = findViewById(R.id.license);

        link.setClickable(true);
        // Without LinkMovementMethod the anchor from Html.fromHtml would be drawn as a link but
        // would not respond to taps.
        link.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "<a href='https://github.com/DanielMartinus/Konfetti/blob/master/LICENSE'>License</a>";
        link.setText(Html.fromHtml(text));
    }
}
