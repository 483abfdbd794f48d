package unnamed;

import java.util.List;

/**
 * The groups of an expandable list with their expanded flags, seen as one flat list of rows: each
 * group row is followed by its child rows while the group is expanded.
 */
public class FlatItemList {

    public final List<? extends ExpandableItem> groups;

    public final boolean[] expandedGroupIndexes;

    public FlatItemList(List<? extends ExpandableItem> groups) {
        this.groups = groups;
        this.expandedGroupIndexes = new boolean[groups.size()];
    }

    /** Rows group {@code groupIndex} takes: its own row, plus its children while expanded. */
    public int visibleRowsOf(int groupIndex) {
        if (expandedGroupIndexes[groupIndex]) {
            return groups.get(groupIndex).getItemCount() + 1;
        }
        return 1;
    }

    /** Number of rows the whole list shows. */
    public int getSize() {
        int size = 0;
        for (int i = 0; i < groups.size(); i++) {
            size += visibleRowsOf(i);
        }
        return size;
    }

    /**
     * The group and child behind flat row {@code flatPos}: type 2 for a group row (child -1),
     * type 1 for a child row.
     */
    public ExpandableListPosition getExpandableListPosition(int flatPos) {
        int rest = flatPos;
        for (int i = 0; i < groups.size(); i++) {
            int rows = visibleRowsOf(i);
            if (rest == 0) {
                return ExpandableListPosition.obtainWithPosition(2, i, -1, flatPos);
            } else if (rest < rows) {
                return ExpandableListPosition.obtainWithPosition(1, i, rest - 1, flatPos);
            }
            rest -= rows;
        }
        throw new IndexOutOfBoundsException("No row " + flatPos + " in a list of " + getSize());
    }

    public ExpandableItem getExpandableItem(ExpandableListPosition elp) {
        return groups.get(elp.groupPos);
    }

    /** Flat row of the group row of group {@code groupIndex}. */
    public int getFlatGroupPosition(int groupIndex) {
        int flatPos = 0;
        for (int i = 0; i < groupIndex; i++) {
            flatPos += visibleRowsOf(i);
        }
        return flatPos;
    }
}
