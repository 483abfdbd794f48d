/*
 * Wraps one installed app's ApplicationInfo together with a checked flag that serves as its lock
 * state. The name and icon are read through the application context's PackageManager, with default
 * resources used when those lookups fail.
 */
package com.tools.applock.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.galroro.fourgbrammemorybooster.App;
import com.galroro.fourgbrammemorybooster.R;

public class LockItem {

    private ApplicationInfo appInfo;
    /**
     * Stays false until setChecked is called; it is not loaded from storage here.
     */
    private boolean checked;
    private PackageManager packageManager;

    public LockItem(Context context, ApplicationInfo appInfo) {
        this.appInfo = appInfo;
        packageManager = context.getApplicationContext().getPackageManager();
    }

    public String getAppName() {
        try {
            // getApplicationLabel returns a CharSequence; a label that is not a String makes the
            // cast throw, which leads to the "unknown" fallback.
            return (String) packageManager.getApplicationLabel(appInfo);
        } catch (Exception e) {
            return App.getInstance().getString(R.string.unknown);
        }
    }

    public boolean getChecked() {
        return checked;
    }

    public Drawable getIcon() {

        Drawable icon = null;

        try {
            icon = appInfo.loadIcon(packageManager);
            // A null icon and an exception both end in the same default drawable.
            if (icon == null) {
                icon = ContextCompat.getDrawable(App.getInstance(), R.drawable.ic_android_default);
            }

        } catch (Exception e) {
            e.printStackTrace();
            icon = ContextCompat.getDrawable(App.getInstance(), R.drawable.ic_android_default);
        }

        return icon;
    }

    public String getPackageName() {
        return appInfo.packageName;
    }

    public boolean isThirdPartyType() {
        boolean isThin = false;
        try {
            // FLAG_SYSTEM is bit 0x1, so flags 0x0 gives true (third-party) and flags 0x1 gives
            // false; any exception leaves the result false.
            isThin = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (Exception e) {
        }
        return isThin;
    }


    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
