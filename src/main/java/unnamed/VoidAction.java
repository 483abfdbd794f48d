package unnamed;

/**
 * Represents an operation that does not return a result.
 */
@FunctionalInterface
public interface VoidAction {

  /** Runs this operation. */
  void run();
}
