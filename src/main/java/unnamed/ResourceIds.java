package unnamed;

/**
 * Resource id accessor.
 */
public final class ResourceIds {

    /**
     * Compile-time constant: callers inline this value, so changing it requires recompiling them.
     */
    public static final int RES_ID = 2131755008;
}
