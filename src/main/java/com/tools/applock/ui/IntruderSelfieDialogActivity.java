/*
 * Shows one intruder selfie on a dialog-styled screen, with the image path passed as the "file"
 * extra. The file name is parsed for a time value and the package name of the app involved. The
 * app's icon and name, plus the formatted time, fill the heading while Glide loads the image, and
 * the Show button just closes the screen. While open, it opens AppLockLoginActivity when a
 * ScreenEvent's message is true.
 */
package com.tools.applock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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

public class IntruderSelfieDialogActivity extends AppCompatActivity {

    private Context context;


    private void onShowClicked(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_intruder_selfie_dialog);

        this.context = this;
        EventBus.getDefault().register(this);
        Bundle b = this.getIntent().getExtras();
        // Fails fast with a NullPointerException when the intent carries no extras at all.
        Objects.requireNonNull(b);
        String file = b.getString("file");
        // Without a non-empty path, the layout is shown with its default content.
        if (file != null && !TextUtils.isEmpty(file)) {
            ImageView ivIcon = this.findViewById(R.id.ivAppIcon);
            ImageView image = this.findViewById(R.id.ivSelfie);
            TextView tv_heading = this.findViewById(R.id.tvAppDetails);
            Button btnShow = this.findViewById(R.id.btnShow);
            btnShow.setOnClickListener(this::onShowClicked);
            File selfieFile = new File(file);
            // The part before the first underscore is handed to Utility.getDateFromMills.
            String formattedDatetime = Utility.getDateFromMills(selfieFile.getName().split("_")[0]);
            // The name needs an underscore and a later dot. Splitting with limit 2 keeps
            // underscores inside the package name, and the extension is cut at the last dot, so
            // 123_com.example.app.jpg gives com.example.app.
            String packageName = selfieFile.getName().split("_", 2)[1].substring(0, selfieFile.getName().split("_", 2)[1].lastIndexOf("."));
            String appName = Utility.getAppName(context, packageName);
            // The app name is wrapped in a font tag using the red color resource and parsed by
            // HtmlCompat as the second argument of the heading string.
            String temp = " " + "<font color='" + ContextCompat.getColor(context, R.color.red) + "'>"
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
