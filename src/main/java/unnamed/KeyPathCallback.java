package unnamed;

import java.util.List;

/**
 * setValue ties a typed value callback to one property of this element.
 */
public interface KeyPathCallback {

  <T> void setValue(T property, LottieValueCallback<T> callback);

  /**
   * @param currentPartialKeyPath A partial key path that is already resolved to point to
   *                              this key path element.
   */
  void resolveKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath);
}
