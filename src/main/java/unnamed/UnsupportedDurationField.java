/*
 * Stands for a duration type that supports no arithmetic: both add methods throw an
 * UnsupportedOperationException naming the type. It reports a unit of 0 ms, is precise and is
 * unsupported. getInstance keeps one instance per type in a static map that is created on first
 * use, under the class lock. Equality and the hash code both come from the type's name.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;

public final class UnsupportedDurationField extends DurationField implements Serializable {
  public static HashMap<DurationType, UnsupportedDurationField> cache;
  
  public final DurationType type;
  
  public UnsupportedDurationField(DurationType type) {
    this.type = type;
  }
  
  /**
   * Synchronized on the class, so the lazy map creation and the lookup-then-insert cannot
   * interleave between threads.
   */
  public static synchronized UnsupportedDurationField getInstance(DurationType type) {
    HashMap<DurationType, UnsupportedDurationField> hashMap = cache;
    UnsupportedDurationField unsupportedDurationField;
    if (hashMap == null) {
      // The map starts with room for 7 entries.
      cache = new HashMap<DurationType, UnsupportedDurationField>(7);
      unsupportedDurationField = null;
    } else {
      unsupportedDurationField = hashMap.get(type);
    } 
    // After the first call for a type, later calls return that same cached object.
    if (unsupportedDurationField == null) {
      unsupportedDurationField = new UnsupportedDurationField(type);
      cache.put(type, unsupportedDurationField);
    } 
    return unsupportedDurationField;
  }
  
  /**
   * Builds the exception but does not throw it; callers throw it. The message is the type's text
   * followed by " field is unsupported".
   */
  public final UnsupportedOperationException unsupportedException() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(this.type);
    stringBuilder.append(" field is unsupported");
    return new UnsupportedOperationException(stringBuilder.toString());
  }
  
  @Override
  public long add(long instant, int value) {
    throw unsupportedException();
  }
  
  @Override
  public long addDuration(long instant, long value) {
    throw unsupportedException();
  }
  
  @Override
  public int compareTo(DurationField other) {
    // Returns 0 for every argument, so this field compares equal to any other duration field.
    return 0;
  }
  
  @Override
  public boolean equals(Object object) {
    boolean isEqual;
    boolean bothNull = true;
    if (this == object)
      return true; 
    if (object instanceof UnsupportedDurationField) {
      UnsupportedDurationField other = (UnsupportedDurationField) object;
      // Two null names count as equal; otherwise the names are compared with String.equals.
      if (other.getName() == null) {
        if (getName() != null)
          bothNull = false; 
        return bothNull;
      } 
      return other.getName().equals(getName());
    } 
    isEqual = false;
    return isEqual;
  }
  
  @Override
  public final DurationType getType() {
    return this.type;
  }
  
  @Override
  public long getUnitMillis() {
    return 0L;
  }
  
  @Override
  public boolean isPrecise() {
    return true;
  }
  
  @Override
  public boolean isSupported() {
    return false;
  }
  
  public String getName() {
    return this.type.getName();
  }
  
  @Override
  public int hashCode() {
    // Hashes the same name that equals compares, so equal fields share a hash code.
    return getName().hashCode();
  }
  
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("UnsupportedDurationField[");
    stringBuilder.append(getName());
    stringBuilder.append("]");
    return stringBuilder.toString();
  }
}
