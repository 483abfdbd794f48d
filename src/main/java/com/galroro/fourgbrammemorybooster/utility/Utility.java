/*
 * Static helpers that answer device questions for the rest of the app by asking Android system
 * services: installed-package lookups (name, icon, info, install check, system flag), RAM and
 * storage totals turned into used amounts and percentages, network, fingerprint and permission
 * checks, and intents that uninstall an app or open the store page. Each method is independent and
 * holds no state; most take a Context and ask PackageManager, ActivityManager, AppOpsManager or
 * ConnectivityManager afresh on every call. Lookup failures mostly become a fallback value
 * (default icon, "unknown" label, null, false) rather than an exception, so callers need to handle
 * those values.
 */
package com.galroro.fourgbrammemorybooster.utility;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.SDCardInfo;
import com.galroro.fourgbrammemorybooster.database.SharDatabase;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Utility {

    /**
     * True only when the device has a fingerprint sensor and at least one fingerprint enrolled, so
     * a device with hardware but no enrolled finger reports false.
     */
    public static boolean checkFingerPrintAvailability(Context context) {
        FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(context);
        return fingerprintManagerCompat.isHardwareDetected()
                && fingerprintManagerCompat.hasEnrolledFingerprints();
    }

    /**
     * Falls back to the bundled default Android icon both when the package is not installed and
     * when PackageManager returns no drawable, so callers normally get a drawable back.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable drawable;
        PackageManager packageManager = context.getPackageManager();
        try {
            drawable = packageManager.getApplicationIcon(packageName);
            if(drawable == null) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_android_default);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_android_default);
        }
        return drawable;
    }

    /**
     * Starts from the localized "unknown" string and replaces it only when the package is found,
     * so a missing package yields that string instead of an exception.
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        String applicationName = context.getString(R.string.unknown);
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    /**
     * Returns the byte length of the single file at publicSourceDir, not a sum over a folder;
     * File.length gives 0 when the path does not exist.
     */
    public static long getAppPublicDirSize(ApplicationInfo applicationInfo) {
        return new File(applicationInfo.publicSourceDir).length();
    }

    /**
     * Returns null for a package that is not installed, so callers must null-check; isUserApp
     * turns a null argument into false through its catch.
     */
    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
            e.printStackTrace();
        }
        return applicationInfo;
    }

    /**
     * Value is in bytes, read from a fresh MemoryInfo snapshot; requireNonNull throws if the
     * ActivityManager service is unavailable.
     */
    public static long getAvailRAMMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        Objects.requireNonNull(activityManager).getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * Free RAM in kB, as the first-generation screens show it.
     */
    public static float GetMemory() {
        // Float division keeps the fraction: 2,097,152,000 bytes becomes 2,048,000.0. Uses the
        // app-wide context from AppGlobals.app() because no Context is passed in.
        return getAvailRAMMemory(AppGlobals.app()) / 1024f;
    }

    /**
     * Get Date Time from milliseconds since the epoch
     *
     * @param seconds - Milliseconds since the epoch, as a decimal string
     * @return Date Time
     */
    public static String getDateFromMills(String seconds) {
        // Long.valueOf throws NumberFormatException for a non-numeric string; the result is
        // rendered in the device's default time zone, so "0" prints as 1970-01-01 00:00:00 only
        // where that zone is UTC.
        Date date = new Date(Long.valueOf(seconds));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(date);
    }

    public static String getSingleDigitValue(double value) {
        // "#.#" keeps at most one fractional digit and drops a trailing zero, so 3.14 gives "3.1"
        // and 2.0 gives "2"; Locale.US fixes the decimal separator as a dot.
        DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        return decimalFormat.format(value);
    }

    /**
     * Arrays.asList returns a fixed-size list, so add or remove on the result throws
     * UnsupportedOperationException; a new list is built on each call.
     */
    public static List<String> getSystemPackages() {
        return Arrays.asList("system", "com.android.phone", "com.android.settings",
                "android.process.acore", "com.galroro.fourgbrammemorybooster");
    }

    public static long getTotalRAMMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        Objects.requireNonNull(activityManager).getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * Reads available and total memory through two separate MemoryInfo queries, so the two numbers
     * come from slightly different moments.
     */
    public static long getUsedRAMMemory(Context context){
        long availRAM = getAvailRAMMemory(context);
        long totalRAM = getTotalRAMMemory(context);
        return totalRAM - availRAM;
    }

    public static int getUsedRAMPercentage(Context context){
        long availRAM = getAvailRAMMemory(context);
        long totalRAM = getTotalRAMMemory(context);
        // Example: total 4,000 and available 1,000 give (3,000 / 4,000) * 100 = 75. The int cast
        // truncates 75.9 to 75, and a total of 0 gives NaN, which casts to 0.
        double usedRamPercentage  = (((double)totalRAM - (double)availRAM) / (double)totalRAM) * 100;
        return (int) usedRamPercentage;
    }

    /**
     * Counts only MODE_ALLOWED as granted; unlike usageAccessCheck, a MODE_DEFAULT result here is
     * treated as not granted.
     */
    @TargetApi(21)
    public static boolean hasUsagePermission(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = Objects.requireNonNull(appOpsManager).checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Matches on the fully qualified class name of each running service; any exception, including
     * a null ActivityManager, is logged and reported as false.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context mContext) {
        try{
            ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : Objects.requireNonNull(manager)
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    Log.i ("isMyServiceRunning?", "true");
                    return true;
                }
            }
            Log.i ("isMyServiceRunning?", "false");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Before Marshmallow the check uses the deprecated NetworkInfo; only a connected
                // Wi-Fi or mobile network counts, so other types such as Ethernet report false.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    //Network is present and connected
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        boolean isAvailable = false;
                        if (networkInfo.isConnected() && ((networkInfo.getType() == ConnectivityManager.TYPE_WIFI) ||
                                (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE))) {
                            isAvailable = true;
                        }
                        return isAvailable;
                    }
                } else {
                    final Network network = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                        // A null capabilities object makes requireNonNull throw, which the outer
                        // catch turns into false; only cellular or Wi-Fi transport counts as
                        // available.
                        return Objects.requireNonNull(networkCapabilities).hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Existence is decided purely by whether getPackageInfo throws NameNotFoundException.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager packageManager = context.getPackageManager();
        boolean found;
        try {
            packageManager.getPackageInfo(packagename, 0);
            found = true;
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    public static boolean isUserApp(ApplicationInfo applicationInfo) {
        try {
            // A clear FLAG_SYSTEM bit means a user app; a null ApplicationInfo raises
            // NullPointerException, which is caught and reported as not a user app.
            return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true as soon as any required permission is missing: overlay permission is checked
     * only on API 29 and above, usage access on API 21 and above; below 21 nothing is required.
     */
    public static boolean requireAppLockPermissions(Context context) {
        if(Build.VERSION.SDK_INT >= 29) {
            if (!Settings.canDrawOverlays(context)) {
                return true;
            }
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!usageAccessCheck(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first-generation rate button: records the click, so Back no longer asks, and opens the
     * app's store page.
     */
    public static void rateApp() {
        // The click is stored before the launch attempt, so it stays recorded even if no activity
        // can handle the store intent.
        SharDatabase.setRateButtonClick(true);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalVariables.strAppURL));
            // NEW_TASK lets startActivity succeed from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppGlobals.app().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uninstallApp(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_DELETE);
            // The "package:" URI tells the system uninstaller which app to remove; it still asks
            // the user to confirm, and a failed launch is only logged.
            intent.setData(Uri.parse("package:" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(21)
    public static boolean usageAccessCheck(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName());
        // MODE_DEFAULT means the app-op leaves the decision to the manifest permission, so the
        // granted state of PACKAGE_USAGE_STATS decides; any other mode is judged directly.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(
                    android.Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return mode == AppOpsManager.MODE_ALLOWED;
        }
    }

    public static int usedStoragePercentage(Context context) {
        SDCardInfo externalSDCardSpaceInfo = StorageUtil.getSDCardInfo();
        SDCardInfo internalDeviceSpaceInfo = StorageUtil.getSystemSpaceInfo(context);
        long availableBlocks, totalBlocks;
        // When an SD card is reported, its free and total values are added to internal storage;
        // requireNonNull throws if internal storage info is null.
        if(externalSDCardSpaceInfo != null) {
            availableBlocks = externalSDCardSpaceInfo.free + Objects.requireNonNull(internalDeviceSpaceInfo).free;
            totalBlocks = externalSDCardSpaceInfo.total + internalDeviceSpaceInfo.total;
        } else {
            availableBlocks = Objects.requireNonNull(internalDeviceSpaceInfo).free;
            totalBlocks = internalDeviceSpaceInfo.total;
        }
        // Example: internal 64 total with 16 free plus card 32 total with 16 free gives (96 - 32)
        // / 96 * 100 = 66.7, truncated to 66. A total of 0 gives NaN, which casts to 0; negative
        // results are clamped to 0.
        int percent = (int) (((double) (totalBlocks - availableBlocks) / (double) totalBlocks) * 100);
        return percent < 0 ? 0 : percent;
    }
}
