/*
 * A singleton cache key that writes nothing into the digest, so it adds nothing to any disk cache
 * key it takes part in.
 */
package unnamed;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
  public static final EmptySignature INSTANCE = new EmptySignature();

  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    //do nothing
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
