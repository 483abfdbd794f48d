package unnamed;

/**
 * The two kinds of Play products the VIP screen sells: a one-time in-app purchase and a
 * subscription.
 */
public enum SkuType {
    INAPP,
    SUBS
}
