/*
 * Kinds of indicator animation; getAll returns a fresh array of every constant in declaration
 * order.
 */
package unnamed;

public enum IndicatorAnimation {
  NONE,
  COLOR,
  SCALE,
  WORM,
  SLIDE,
  FILL,
  THIN_WORM,
  DROP,
  SWAP,
  SCALE_DOWN;

  public static IndicatorAnimation[] getAll() {
    return new IndicatorAnimation[] {
        NONE,
        COLOR,
        SCALE,
        WORM,
        SLIDE,
        FILL,
        THIN_WORM,
        DROP,
        SWAP,
        SCALE_DOWN,
    };
  }
}
