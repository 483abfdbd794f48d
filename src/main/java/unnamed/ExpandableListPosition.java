/*
 * Holds a group position, a child position, a flat-list position and a view type, drawn from a
 * shared static pool. obtain takes the front entry under the pool's lock and resets it, or creates
 * a new one; obtainWithPosition then fills in all four fields. Equality and hashing use all four
 * fields.
 */
package unnamed;

import java.util.ArrayList;

public class ExpandableListPosition {
  public int groupPos;
  public int childPos;
  public int flatListPos;
  public int type;
  
  /**
   * One pool shared by every caller, guarded by synchronizing on the list itself.
   */
  public static ArrayList<ExpandableListPosition> pool = new ArrayList<ExpandableListPosition>(5);
  
  public ExpandableListPosition() {
  }
  
  /**
   * 获取一个{@link ExpandableListPosition}对象
   * @return 一个ExpandableListPosition对象
   */
  public static ExpandableListPosition obtain() {
    ExpandableListPosition elp;
    synchronized (pool) {
      if (pool.size() > 0) {
        elp = pool.remove(0);
      } else {
        // A fresh instance already has all fields at zero, so it returns without reset.
        return new ExpandableListPosition();
      }
    }
    elp.reset();
    return elp;
  }
  
  public final void reset() {
    groupPos = 0;
    flatListPos = 0;
    childPos = 0;
    type = 0;
  }
  
  /**
   * 获取一个填有数据的ExpandableListPosition对象
   * @param type 视图类型
   * @param group 分组中位置
   * @param child 分组内位置
   * @param flatListPos 列表位置
   * @return 一个填有数据的ExpandableListPosition对象
   */
  public static ExpandableListPosition obtainWithPosition(int type, int group, int child, int flatListPos) {
    ExpandableListPosition elp = obtain();
    elp.type = type;
    elp.groupPos = group;
    elp.childPos = child;
    elp.flatListPos = flatListPos;
    return elp;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ExpandableListPosition that = (ExpandableListPosition) o;

    if (groupPos != that.groupPos) return false;
    if (childPos != that.childPos) return false;
    if (flatListPos != that.flatListPos) return false;
    return type == that.type;
  }

  @Override
  public int hashCode() {
    int result = groupPos;
    // Example: group 1, child 2, flat 3, type 0 hash to ((1*31+2)*31+3)*31+0 = 31806.
    result = 31 * result + childPos;
    result = 31 * result + flatListPos;
    result = 31 * result + type;
    return result;
  }

  @Override
  public String toString() {
    return "ExpandableListPosition{" +
        "groupPos=" + groupPos +
        ", childPos=" + childPos +
        ", flatListPos=" + flatListPos +
        ", type=" + type +
        '}';
  }
}
