/*
 * Receives the result of the reflected freeStorageAndNotify call made by CacheCleaner and releases
 * its latch so the cleaning thread can finish.
 */
package unnamed;

import android.content.pm.IPackageDataObserver;

import java.util.concurrent.CountDownLatch;

public class FreeStorageCallback extends IPackageDataObserver.Stub {

  private final CacheCleaner cleaner;
  private final CountDownLatch latch;

  public FreeStorageCallback(CacheCleaner cleaner, CountDownLatch latch) {
    super();
    this.cleaner = cleaner;
    this.latch = latch;
  }

  @Override
  public void onRemoveCompleted(String packageName, boolean status) {
    // Counts down whatever the status, so a failed request also unblocks the waiting thread.
    latch.countDown();
  }
}
