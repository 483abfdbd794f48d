/*
 * Deletes the cache folders of apps under shared external storage's Android/data on an RxJava io
 * thread, skipping any folder whose name is in the given list. cleanCache subscribes an Observable
 * whose body is clearCaches and registers the subscription with ResourceReleaser. On API 26 and up
 * only those external cache folders are removed. Below that, clearCaches first asks PackageManager
 * through reflection to free storage, with FreeStorageCallback counding down a shared latch, then
 * deletes the same folders and waits on the latch before completing. deleteRecursively and the
 * permission helpers are static and share no state with the instance.
 */
package unnamed;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class CacheCleaner {

  /**
   * Work starts on subscription; the emitter's disposed state is what lets a disposed subscription
   * stop the loop early.
   */
  public void cleanCache(final List<String> list, final Context context) {
    ResourceReleaser.add(Observable.create(emitter -> clearCaches(list, context, emitter)).subscribeOn(Schedulers.io()).subscribe());
  }

  /**
   * Looked up again on every pre-O run; if the lookup fails it stays null and the invoke below
   * throws, which the catch turns into a latch countdown so the wait can still return.
   */
  public Method freeStorageMethod;

  private void clearCaches(List list, Context context, ObservableEmitter emitter) {
    if (!emitter.isDisposed()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        if (CacheCleaner.isExternalStorageMounted()) {
          File file = new File(
              Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data");
          // Each app folder name fills %s, so a folder named pkg yields
          // .../Android/data/pkg/cache.
          String cachePathFormat = file.getAbsolutePath() + "/%s/cache";
          if (file.isDirectory()) {
            File[] appDirs = file.listFiles();
            if (appDirs != null && appDirs.length > 0) {
              for (File appDir : appDirs) {
                // Checked per folder so disposing stops the work between apps; the pre-O loop has
                // no such check.
                if (emitter.isDisposed()) {
                  break;
                }
                if (appDir != null) {
                  // A null or empty list means every app's cache is deleted; otherwise names in
                  // the list are kept.
                  if (list != null && list.size() > 0) {
                    if (!list.contains(appDir.getName())) {
                      CacheCleaner.deleteRecursively(new File(String.format(cachePathFormat, appDir.getName())), true);
                    }
                  } else {
                    CacheCleaner.deleteRecursively(new File(String.format(cachePathFormat, appDir.getName())), true);
                  }
                }
              }
            }
          }
        }

      } else {
        PackageManager packageManager = context.getPackageManager();
        try {
          freeStorageMethod = packageManager.getClass().getMethod("freeStorageAndNotify", Long.TYPE,
              IPackageDataObserver.class);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Released by FreeStorageCallback, by a failed invoke, or by the no-permission branch, so
        // the await at the end can return.
        CountDownLatch latch = new CountDownLatch(1);
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        if (hasClearCachePermission(context)) {
          // Asks to free the whole data partition size, for example 1,000,000 blocks of 4096 bytes
          // gives 4,096,000,000 bytes.
          long totalBytes = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
          if (packageManager != null) {
            try {
              freeStorageMethod.invoke(packageManager, totalBytes, new FreeStorageCallback(this, latch));
            } catch (Exception invokeError) {
              invokeError.printStackTrace();
              latch.countDown();
            }
          }
        } else {
          latch.countDown();
        }
        if (CacheCleaner.isExternalStorageMounted()) {
          File dataDir = new File(
              Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data");
          String dataCachePathFormat = dataDir.getAbsolutePath() + "/%s/cache";
          if (dataDir.isDirectory()) {
            File[] dataAppDirs = dataDir.listFiles();
            if (dataAppDirs != null && dataAppDirs.length > 0) {
              for (File dataAppDir : dataAppDirs) {
                if (dataAppDir != null) {
                  if (list != null && list.size() > 0) {
                    if (!list.contains(dataAppDir.getName())) {
                      CacheCleaner.deleteRecursively(new File(String.format(dataCachePathFormat, dataAppDir.getName())), true);
                    }
                  } else {
                    CacheCleaner.deleteRecursively(new File(String.format(dataCachePathFormat, dataAppDir.getName())), true);
                  }
                }
              }
            }
          }
        }
        try {
          // Blocks this io thread until the free-storage request reports back, after the external
          // folders are already deleted.
          latch.await();
        } catch (Exception awaitError) {
          awaitError.printStackTrace();
        }
      }
    }
    // Completion is only signalled while someone is still subscribed.
    if (!emitter.isDisposed()) {
      emitter.onComplete();
    }
  }

  public static boolean isExternalStorageMounted() {
    return Environment.getExternalStorageState().equals("mounted");
  }


  /**
   * Returns false if storage is not mounted or at the first child that fails, and true otherwise,
   * even when the file is missing or its own delete fails. Children are removed first because a
   * directory must be empty to delete. With requireDirectory true a top-level plain file is left
   * alone; children are called with false so files inside are removed.
   */
  public static boolean deleteRecursively(File file, boolean requireDirectory) {
    boolean deleteRecursively;
    if (!isExternalStorageMounted()) {
      return false;
    }
    if (file != null && file.exists()) {
      if (!requireDirectory || file.isDirectory()) {
        if (file.isDirectory()) {
          File[] children = file.listFiles();
          if (children != null) {
            for (File child : children) {
              if (!(deleteRecursively = deleteRecursively(child, false))) {
                return deleteRecursively;
              }
            }
          }
        }
        file.delete();
      }
    }
    return true;
  }

  public static boolean checkPermission(Context context, String permission) {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }


  /**
   * Without this permission the pre-O path skips the free-storage request and only deletes
   * external cache folders.
   */
  public static boolean hasClearCachePermission(Context context) {
    return checkPermission(context, "android.permission.CLEAR_APP_CACHE");
  }
}
