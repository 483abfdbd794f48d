package com.arytan.appusage.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.galroro.fourgbrammemorybooster.App;

import java.util.Locale;

/**
 * Stand-in for the arytan app-usage library's helpers (not served by any registry): formats a
 * usage time and looks up an app's icon.
 */
public final class UsageUtils {

    private UsageUtils() {
    }

    /** A duration as hours and minutes ("2h 5m"), minutes and seconds ("5m 3s") or seconds ("42s"). */
    public static String humanReadableMillis(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%dh %dm", hours, minutes);
        } else if (minutes > 0) {
            return String.format(Locale.US, "%dm %ds", minutes, seconds % 60);
        }
        return String.format(Locale.US, "%ds", seconds);
    }

    /** The icon of the installed app {@code packageName}, else the drawable {@code fallbackRes}. */
    public static Drawable parsePackageIcon(String packageName, int fallbackRes) {
        Context context = App.getInstance();
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return context.getResources().getDrawable(fallbackRes, context.getTheme());
        }
    }
}
