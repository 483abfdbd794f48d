/*
 * Abstract base implementing the raw Map interface; it declares no members itself.
 */
package unnamed;

import java.util.Map;

public abstract class BaseMap<K, V> implements Map {
}
