package unnamed;

/**
 * Expands and collapses the groups of a {@link FlatItemList} and reports the rows that appear or
 * disappear to an {@link ExpandCollapseController}.
 */
public class ExpandHelper {

    public final FlatItemList flatList;

    public final ExpandCollapseController controller;

    public ExpandHelper(FlatItemList flatList, ExpandCollapseController controller) {
        this.flatList = flatList;
        this.controller = controller;
    }

    public boolean isGroupExpanded(int groupIndex) {
        return flatList.expandedGroupIndexes[groupIndex];
    }

    public boolean isExpanded(ExpandableItem group) {
        int index = flatList.groups.indexOf(group);
        return index >= 0 && flatList.expandedGroupIndexes[index];
    }

    /**
     * Toggles the group whose row is at {@code flatPos}.
     *
     * @return whether the group was expanded before the toggle
     */
    public boolean onGroupClick(int flatPos) {
        ExpandableListPosition elp = flatList.getExpandableListPosition(flatPos);
        int groupIndex = elp.groupPos;
        boolean wasExpanded = flatList.expandedGroupIndexes[groupIndex];
        int firstChildRow = flatList.getFlatGroupPosition(groupIndex) + 1;
        int children = flatList.groups.get(groupIndex).getItemCount();
        flatList.expandedGroupIndexes[groupIndex] = !wasExpanded;
        if (wasExpanded) {
            controller.onGroupRangeRemoved(firstChildRow, children);
        } else {
            controller.onGroupRangeInserted(firstChildRow, children);
        }
        return wasExpanded;
    }
}
