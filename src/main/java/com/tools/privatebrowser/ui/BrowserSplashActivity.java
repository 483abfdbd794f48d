/*
 * Shows the splash layout for one second, then opens BrowserActivity and finishes, so the splash
 * does not stay behind the browser.
 */
package com.tools.privatebrowser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galroro.fourgbrammemorybooster.R;

import unnamed.BaseActivity;

public class BrowserSplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser_splash);

        // The Handler is created in onCreate on the main thread, so the delayed call runs on the
        // UI thread about 1000 ms later.
        new Handler().postDelayed(this::openBrowserAndFinish, 1000);
    }

    private void openBrowserAndFinish() {
        startBrowser();
        // Finishing right after starting means Back from the browser does not come back to this
        // screen.
        finish();
    }

    public final void startBrowser() {
        Intent intent = new Intent(this, BrowserActivity.class);
        startActivity(intent);
    }

}
