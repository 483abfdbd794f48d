/*
 * Deprecated subclass of LegacyBase that adds no members or behavior.
 */
package unnamed;

@Deprecated
public class DeprecatedBase extends LegacyBase {
}
