package unnamed;

/**
 * What a vault {@link ProgressDialog} counts.
 */
public enum ProgressType {
    HIDING,
    UNHIDING,
    DELETING
}
