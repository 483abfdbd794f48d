package unnamed;

/**
 * Told which flat rows appear when a group expands and which disappear when it collapses.
 */
public interface ExpandCollapseController {

    void onGroupRangeInserted(int flatPos, int countChanged);

    void onGroupRangeRemoved(int flatPos, int countChanged);
}
