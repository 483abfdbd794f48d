/*
 * Tracks whether the app is running for the first time, using a private shared-preferences file.
 * getFirstRun returns true only while the stored flag is unset and stores false at the same
 * moment. Later calls, even in the same session, return false.
 */
package com.tools.duplicatefile.utilts;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {
    private static SharePreferenceUtils instance;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public static SharePreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreferenceUtils(context);
        }
        return instance;
    }

    private SharePreferenceUtils(Context context) {
        this.preferences = context.getSharedPreferences("data_app", Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    /**
     * Reading the flag consumes it, so call this once and keep the result if it is needed again.
     */
    public boolean getFirstRun() {
        boolean firstRun = this.preferences.getBoolean("first_run_app", true);
        if (firstRun) {
            this.editor.putBoolean("first_run_app", false);
            this.editor.commit();
        }
        return firstRun;
    }
}
