/*
 * A singleton over a private shared-preferences file storing one flag: whether desktop-site mode
 * is on. It reads false until set, and setDesktopSite commits through the single shared editor.
 */
package com.tools.privatebrowser.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class BrowserPreference {
    private static final String BROWSER_PREF_NAME="com.arytan.browser";
    private static final String DESKTOP_SITE="desktop_site";
    private SharedPreferences.Editor editor;

    private static BrowserPreference instance;
    private final SharedPreferences preferences;

    private BrowserPreference(Context context) {
        preferences = context.getSharedPreferences(BROWSER_PREF_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized BrowserPreference getInstance(Context context) {
        if (instance == null) {
            // Built on the first call. Later calls ignore the context they pass, and the
            // preferences stay bound to the first one.
            instance = new BrowserPreference(context);
        }
        return instance;
    }

    public boolean getDesktopSite() {
        return preferences.getBoolean(DESKTOP_SITE,false);
    }

    public void setDesktopSite(boolean isDesktopMode) {
        editor.putBoolean(DESKTOP_SITE,isDesktopMode);
        // commit writes synchronously, so a getDesktopSite call made right after sees the new
        // value.
        editor.commit();
    }

}
