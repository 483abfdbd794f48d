/*
 * Shows one intruder photo, whose path comes in the "file" extra. The file name is read as
 * timestamp_package.extension to show the capturing app's icon, the app's name and the formatted
 * time, and Glide loads the image. The close button finishes the screen. After a restart, the
 * login screen opens unless the app is in the foreground or lockSkipped is set.
 */
package com.tools.intruder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.text.HtmlCompat;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;
import com.bumptech.glide.Glide;
import com.tools.applock.ui.AppLockLoginActivity;

import java.io.File;
import java.util.Objects;

import unnamed.DeviceUtils;
import unnamed.BaseActivity;

public class IntruderSelfieDialogActivity extends BaseActivity {

	public boolean lockSkipped;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_selfie_dialog);
		//check for extra
		Bundle extras = getIntent().getExtras();
		// Throws if the activity was started without any extras.
		Objects.requireNonNull(extras);
		String selfieFile = extras.getString("file");

		// With no path, the layout stays without data and the close button is never wired.
		if (selfieFile == null || TextUtils.isEmpty(selfieFile)) {
			return;
		}
		ImageView ivAppIcon = findViewById(R.id.ivAppIcon);
		ImageView ivSelfie = findViewById(R.id.ivSelfie);
		TextView tvAppDetails = findViewById(R.id.tvAppDetails);
		Button btnClose = findViewById(R.id.btnShow);
		btnClose.setOnClickListener(this::onCloseClick);

		File file = new File(selfieFile);
		// For a name like 12345_com.example.app.jpg, the time is read from "12345" and the package
		// is "com.example.app". The limit of 2 keeps later underscores inside the package, and
		// lastIndexOf removes only the extension; a name without an underscore makes index 1
		// throw.
		String time = DeviceUtils.formatTimestamp(file.getName().split("_")[0]);
		String packageName = file.getName().split("_", 2)[1].substring(0, file.getName().split("_", 2)[1].lastIndexOf("."));
		String appName = DeviceUtils.getAppLabel(this, packageName);
		ivAppIcon.setImageDrawable(DeviceUtils.getAppIcon(this, packageName));
		tvAppDetails.setText(HtmlCompat.fromHtml(getString(R.string.intruder_detail_item_title, time, appName), 0), TextView.BufferType.SPANNABLE);
		Glide.with(this).load(file.getAbsoluteFile()).into(ivSelfie);

	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Unlike the selfie list, this login request carries no title extra.
		if (!App.getInstance().isInForeground() &&
				!isLockSkipped()) {
			openLoginScreen();
		}
		setLockSkipped(false);
	}

	private void onCloseClick(View view) {
		finish();
	}

	public final void openLoginScreen() {
		Intent intent = new Intent(this, AppLockLoginActivity.class);
		startActivity(intent);
	}

	public boolean isLockSkipped() {
		return lockSkipped;
	}

	public void setLockSkipped(boolean lockSkipped) {
		this.lockSkipped = lockSkipped;
	}
}
