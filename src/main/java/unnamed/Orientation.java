/*
 * Layout orientations; getAll returns a fresh array of all three in declaration order.
 */
package unnamed;

public enum Orientation {
  LINEAR_VERTICAL,
  LINEAR_HORIZONTAL,
  GRID;

  public static Orientation[] getAll() {
    return new Orientation[] {
        LINEAR_VERTICAL,
        LINEAR_HORIZONTAL,
        GRID};
  }
}
