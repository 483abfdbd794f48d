/*
 * Both checks return a constant true, whatever the caller's context.
 */
package unnamed;

public class FeatureFlags {
    public static boolean isEnabled() {
        return true;
    }

    public static boolean isSupported() {
        return true;
    }
}
