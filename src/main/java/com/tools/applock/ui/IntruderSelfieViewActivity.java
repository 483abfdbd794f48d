/*
 * Full-screen view of one intruder selfie, with a toolbar whose up arrow goes back. The path comes
 * from the "file" extra. Its file name supplies the time value for the heading and the package
 * name used to look up the app's label and icon, and Glide loads the image itself. The activity is
 * registered with EventBus from onCreate to onDestroy and opens AppLockLoginActivity with
 * direction screen_off when a ScreenEvent's message is true.
 */
package com.tools.applock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.utility.Utility;
import com.bumptech.glide.Glide;
import com.tools.applock.utility.ScreenEvent;

import java.io.File;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntruderSelfieViewActivity extends AppCompatActivity {
    private Context context;

    /**
     * The up arrow reuses the back path, which also finishes the activity.
     */
    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_intruder_selfie_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        this.context = this;
        EventBus.getDefault().register(this);
        Bundle b = this.getIntent().getExtras();
        // An intent without extras throws here instead of showing an empty screen.
        Objects.requireNonNull(b);
        String file = b.getString("file");
        // A missing or empty path leaves the views as laid out.
        if (file != null && !TextUtils.isEmpty(file)) {
            ImageView ivIcon = this.findViewById(R.id.ivAppIcon);
            ImageView image = this.findViewById(R.id.ivSelfie);
            TextView tv_heading = this.findViewById(R.id.tvAppDetails);
            File selfieFile = new File(file);
            // Everything before the first underscore is the value given to
            // Utility.getDateFromMills.
            String formattedDatetime = Utility.getDateFromMills(selfieFile.getName().split("_")[0]);
            // Needs an underscore and a dot after it. Limit 2 keeps later underscores in the
            // package, so 123_com.example.app.jpg yields com.example.app.
            String packageName = selfieFile.getName().split("_", 2)[1].substring(0, selfieFile.getName().split("_", 2)[1].lastIndexOf("."));
            String appName = Utility.getAppName(context, packageName);
            // The red-colored app name becomes the second argument of the heading string and is
            // rendered as HTML.
            String temp = " " + "<font color='" + ContextCompat.getColor(this, R.color.red) + "'>"
                    + appName + "</font>";
            ivIcon.setImageDrawable(Utility.getAppIcon(context, packageName));
            tv_heading.setText(HtmlCompat.fromHtml(context.getString(R.string.intruder_detail_item_title, formattedDatetime, temp), 0), TextView.BufferType.SPANNABLE);
            Glide.with(context).load(selfieFile.getAbsoluteFile()).into(image);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenEvent(ScreenEvent screenEvent) {
        if (screenEvent.message) {
            Intent intent = new Intent(context, AppLockLoginActivity.class);
            intent.putExtra("direction", "screen_off");
            startActivity(intent);
        }
    }
}
