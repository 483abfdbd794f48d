/*
 * Provides static helpers that query Android system services: app icons, labels and info, RAM and
 * storage usage, network state, running services, fingerprint enrollment and the usage-stats and
 * overlay permissions. It also has number and date formatting helpers and a method that shares an
 * APK file. No state is shared between calls, and each method fetches its system service anew. As
 * a result, getMemoryUsagePercent reads available and total memory from two separate queries.
 * needsOverlayPermission builds on hasUsageStatsPermission.
 */
package unnamed;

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
import androidx.core.content.FileProvider;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.SDCardInfo;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class DeviceUtils {
   /**
    * Both conditions must hold: fingerprint hardware is present and a fingerprint is enrolled.
    */
   public static boolean hasEnrolledFingerprint(Context context) {
      FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
      return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
   }

   public static Drawable getAppIcon(Context context, String packageName) {
      Drawable icon;
      try {
         PackageManager packageManager = context.getPackageManager();
         icon = packageManager.getApplicationIcon(packageName);
         // A missing icon falls back to the bundled default drawable, and so does an unknown
         // package after its stack trace is printed.
         if(icon == null) {
            icon = ContextCompat.getDrawable(context, R.drawable.ic_android_default);
         }
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
         icon = ContextCompat.getDrawable(context, R.drawable.ic_android_default);
      }

      return icon;
   }

   public static String getAppLabel(Context context, String packageName) {
      PackageManager packageManager = context.getPackageManager();
      ApplicationInfo applicationInfo = null;
      // The unknown-label string is kept when the package lookup fails.
      String label = context.getString(R.string.unknown);

      try {
         applicationInfo = packageManager.getApplicationInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      if(applicationInfo != null) {
         label = (String) packageManager.getApplicationLabel(applicationInfo);
      }

      return label;
   }

   public static ApplicationInfo getAppInfo(Context context, String packageName) {
      PackageManager packageManager = context.getPackageManager();

      ApplicationInfo applicationInfo;
      try {
         applicationInfo = packageManager.getApplicationInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
         // An unknown package yields null, so callers must check the result.
         applicationInfo = null;
         e.printStackTrace();
      }

      return applicationInfo;
   }

   public static long getAvailableMemory(Context context) {
      ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      // A missing activity service throws a NullPointerException here rather than returning a
      // value.
      Objects.requireNonNull(activityManager);
      activityManager.getMemoryInfo(memoryInfo);
      // availMem and totalMem are byte counts.
      return memoryInfo.availMem;
   }

   public static String formatTimestamp(String millis) {
      // The string must hold epoch milliseconds; a non-numeric value makes parseLong throw
      // NumberFormatException.
      Date date = new Date(Long.parseLong(millis));
      // SimpleDateFormat formats in the device's default time zone; Locale.US only fixes the
      // digits and symbols.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
      return format.format(date);
   }

   public static List<String> getSystemPackageNames() {
      String[] packageNames = new String[]{"system", "com.android.phone", "com.android.settings", "android.process.acore", "com.galroro.fourgbrammemorybooster"};
      // Arrays.asList returns a fixed-size list, so add or remove on the result throws
      // UnsupportedOperationException.
      return Arrays.asList(packageNames);
   }

   public static long getTotalMemory(Context context) {
      ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      Objects.requireNonNull(activityManager);
      activityManager.getMemoryInfo(memoryInfo);
      return memoryInfo.totalMem;
   }

   public static int getMemoryUsagePercent(Context context) {
      long available = getAvailableMemory(context);
      long total = getTotalMemory(context);
      // Used share of RAM, truncated toward zero: total 4000 and available 1000 give 3000 / 4000 *
      // 100 = 75, and a used share of 2/3 gives 66.67, cast to 66.
      return (int)((double)(total - available) / (double)total * 100.0D);
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   public static boolean hasUsageStatsAppOp(Context context) {
      AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
      Objects.requireNonNull(appOpsManager);
      // Only MODE_ALLOWED counts here. Unlike hasUsageStatsPermission, the default mode is not
      // resolved through the permission.
      return appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
   }

   public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
      boolean running;
      try {
         ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
         // Services match by fully qualified class name against each running service's component,
         // and the first match returns true.
         Iterator<ActivityManager.RunningServiceInfo> iterator = activityManager.getRunningServices(Integer.MAX_VALUE).iterator();

         while(true) {
            if(!iterator.hasNext()) {
               Log.i("isMyServiceRunning?", "false");
               break;
            }

            if(serviceClass.getName().equals(iterator.next().service.getClassName())) {
               Log.i("isMyServiceRunning?", "true");
               running = true;
               return running;
            }
         }
      } catch (Exception e) {
         // Any exception, such as a null activity manager, ends in the false result below.
         e.printStackTrace();
      }

      running = false;
      return running;
   }

   public static boolean isNetworkConnected(Context context) {
      boolean connected = false;

      check: {
         try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo;
            NetworkCapabilities capabilities;
            // Below API 23 the deprecated NetworkInfo path is used, and only a connected Wi-Fi or
            // mobile network counts, so Ethernet or VPN types give false.
            if(Build.VERSION.SDK_INT < 23) {
               if(connectivityManager == null) {
                  break check;
               }

               networkInfo = connectivityManager.getActiveNetworkInfo();
               if(networkInfo == null) {
                  break check;
               }

               boolean wifiOrMobile;
               if(networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                  wifiOrMobile = true;
               } else {
                  wifiOrMobile = false;
               }

               connected = wifiOrMobile;
               break check;
            }

            Network network;
            // From API 23 on, only the transport of the active network is checked, not whether it
            // has validated internet access.
            if(connectivityManager != null && (network = connectivityManager.getActiveNetwork()) != null) {
               capabilities = connectivityManager.getNetworkCapabilities(network);
               // Null capabilities throw here, and the catch turns that into false.
               Objects.requireNonNull(capabilities);
               if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                  connected = true;
               }
               break check;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         // Reached only when no manager or no active network exists on API 23 and up, or after an
         // exception; every decided path breaks out of the labeled block before this line.
         connected = false;
      }

      return connected;
   }

   public static boolean isPackageInstalled(Context context, String packageName) {
      PackageManager packageManager = context.getPackageManager();

      boolean installed;
      try {
         // Flags of 0 request no extra data; only the existence check matters, and
         // NameNotFoundException means not installed.
         packageManager.getPackageInfo(packageName, 0);
         installed = true;
      } catch (PackageManager.NameNotFoundException e) {
         installed = false;
      }

      return installed;
   }

   public static boolean needsOverlayPermission(Context context) {
      // Without usage access a grant is always needed.
      boolean needed = true;

      boolean overlayMissing;
      // The overlay grant only counts as missing from Android 10 on; below that it is treated as
      // present.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(context)) {
         overlayMissing = true;
      } else {
         overlayMissing = false;
      }

      // With usage access, the overlay state decides: on Android 11 without overlay permission the
      // result is true, and on Android 9 it is false.
      if(hasUsageStatsPermission(context)) {
         needed = overlayMissing;
      }

      return needed;
   }

   public static void shareApk(Context context, String path) {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("application/vnd.android.package-archive");
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      String packageName = context.getApplicationContext().getPackageName();
      StringBuilder builder = new StringBuilder();
      builder.append(packageName);
      builder.append(".provider");
      // The authority is the package name plus ".provider" and must match a FileProvider declared
      // in the manifest, otherwise getUriForFile throws IllegalArgumentException.
      String authority = builder.toString();

      File file = new File(path);
      // The file must also lie inside a path the provider exposes; FLAG_GRANT_READ_URI_PERMISSION
      // lets the receiving app read the content URI.
      Uri uri = FileProvider.getUriForFile(context, authority, file);

      intent.putExtra(Intent.EXTRA_STREAM, uri);
      String title = context.getString(R.string.share_apk);
      intent = Intent.createChooser(intent, title);
      context.startActivity(intent);
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   public static boolean hasUsageStatsPermission(Context context) {
      boolean granted = false;
      int mode = ((AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
      // The default mode defers to the regular permission check.
      if(mode == AppOpsManager.MODE_DEFAULT) {
         if(context.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == PackageManager.PERMISSION_GRANTED) {
            granted = true;
         }
      } else if(mode == AppOpsManager.MODE_ALLOWED) {
         // Any other mode, such as ignored or errored, leaves the result false.
         granted = true;
      }

      return granted;
   }

   public static int getUsagePercent(Context context) {
      SDCardInfo externalInfo = StorageUtil.getSDCardInfo();
      SDCardInfo internalInfo = StorageUtil.getSystemSpaceInfo(context);
      long available = internalInfo.free;
      long total;
      // Storage use is combined over both volumes when external storage exists: internal 10 free
      // of 50 and external 20 free of 50 give 30 free of 100, which is 70.
      if(externalInfo != null) {
         available += externalInfo.free;
         total = externalInfo.total + internalInfo.total;
      } else {
         total = internalInfo.total;
      }

      double percent = (double)(total - available) / (double)total * 100.0D;
      double clamped = percent;
      // A negative share, when free space exceeds total, is raised to 0; there is no upper clamp.
      if(percent < 0.0D) {
         clamped = 0.0D;
      }

      return (int)clamped;
   }

   public static double roundTwoDecimals(double value) {
      // 1.236 scales to 123.6, rounds to 124 and returns 1.24.
      int scaled = (int)Math.round(100.0D * value);
      return (double)scaled / 100.0D;
   }

   public static String formatOneDecimal(double value) {
      // "#.#" drops a trailing zero and rounds half-even: 2.0 gives "2", 2.25 gives "2.2" and 2.26
      // gives "2.3". Locale.US fixes '.' as the separator whatever the device locale.
      return (new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US))).format(value);
   }

   public static boolean isNonSystemApp(ApplicationInfo applicationInfo) {
      boolean nonSystem = false;

      boolean result;
      try {
         // A null info is caught and treated as a system app.
         if((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            result = true;
         } else {
            result = false;
         }
      } catch (Exception e) {
         // Any exception leaves the result false, so the app counts as a system app.
         result = nonSystem;
      }

      return result;
   }
}
