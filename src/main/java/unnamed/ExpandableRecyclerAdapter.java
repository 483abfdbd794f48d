package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * <p>
 * RecyclerView.Adapter class that is used to build a two-level expandable list within a
 * RecyclerView. There are two unique types of view holders used with this adapter; group view
 * holders represent top-level groups in an expandable list, while child view holders represent
 * expandable group content.
 * </p>
 * <p>
 * Each group view holder must extend {@link GroupViewHolder} and implement
 * {@link #onCreateGroupViewHolder(ViewGroup, int)} and
 * {@link #onBindGroupViewHolder(GroupViewHolder, int, ExpandableItem)}
 * </p>
 * <p>
 * Each child view holder must extend {@link RecyclerView.ViewHolder} and implement
 * {@link #onCreateChildViewHolder(ViewGroup, int)} and
 * {@link #onBindChildViewHolder(RecyclerView.ViewHolder, int, ExpandableItem, int)}
 * </p>
 * <p>
 * The adapter registers itself with every group view holder it creates, so that clicks on a
 * group arrive in {@link #onGroupClick(int)}.
 * </p>
 */
public abstract class ExpandableRecyclerAdapter
        <GVH extends GroupViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter implements ExpandCollapseController, GroupClickListener {

    public GroupClickListener groupClickListener;

    public FlatItemList flatList;

    public ExpandHelper expandHelper;

    /**
     * Constructor for initialization the group item list.
     *
     * @param groupList List of all the group items
     */
    public ExpandableRecyclerAdapter(List<? extends ExpandableItem> groupList) {
        // The helper shares this same flat list and reports range changes back to this adapter.
        FlatItemList list = flatList = new FlatItemList(groupList);
        expandHelper = new ExpandHelper(list, this);
    }

    /**
     * Callback triggered when a range of items has been inserted into the flat list.
     */
    @Override
    public void onGroupRangeInserted(int flatPos, int countChanged) {
        // Group expansion should trigger a rebind of the clicked group view holder
        notifyItemChanged(flatPos - 1);

        // Update the UI
        if (countChanged > 0) {
            // The group row is rebound even when zero rows are added. For example, expanding the
            // group at flat index 3 with two children gives flatPos 4, rebinds row 3 and inserts
            // rows 4 and 5.
            notifyItemRangeInserted(flatPos, countChanged);
        }
    }

    /**
     * Callback triggered when a range of items has been removed from the flat list.
     */
    @Override
    public void onGroupRangeRemoved(int flatPos, int countChanged) {
        // Group collapse should trigger a rebind of the clicked group view holder
        notifyItemChanged(flatPos - 1);

        // Update the UI
        if (countChanged > 0) {
            // Zero-length removals skip this, but the group row above still rebinds.
            notifyItemRangeRemoved(flatPos, countChanged);
        }
    }

    /**
     * Callback that should be called when a <code>GroupViewHolder</code> is clicked
     *
     * @param flatPos The flat item list index of the clicked group.
     */
    @Override
    public boolean onGroupClick(int flatPos) {
        // The external listener runs first and its result is ignored; only the helper's result is
        // returned.
        boolean result;

        if (groupClickListener != null) {
            groupClickListener.onGroupClick(flatPos);
        }

        result = expandHelper.onGroupClick(flatPos);
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int flatPos) {
        ExpandableListPosition elp =
                flatList.getExpandableListPosition(flatPos);
        ExpandableItem group = flatList.getExpandableItem(elp);
        // Type 2 is a group row and type 1 is a child row. Any other type binds nothing.
        switch (elp.type) {
            case 2: // group row
                GVH groupViewHolder = (GVH) holder;
                onBindGroupViewHolder(groupViewHolder, flatPos, group);
                // Expanded state is applied on every bind because a recycled holder keeps whatever
                // state it last showed.
                if (isExpanded(group)) {
                    groupViewHolder.expand();
                } else {
                    groupViewHolder.collapse();
                }
                break;
            case 1: // child row
                CVH childViewHolder = (CVH) holder;
                onBindChildViewHolder(childViewHolder, flatPos, group, elp
                        .childPos);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1: // child row
                holder = onCreateChildViewHolder(viewGroup, viewType);
                break;
            case 2: // group row
                GVH groupViewHolder = onCreateGroupViewHolder(viewGroup, viewType);
                groupViewHolder.setExpandCollapseController(this);
                holder = groupViewHolder;
                break;
            default:
                // Only types 1 and 2 can come back from getItemViewType, since both read the type
                // from the flat list.
                throw new IllegalArgumentException("viewType is not valid");
        }
        return holder;
    }

    public List<? extends ExpandableItem> getGroups() {
        return flatList.groups;
    }

    /**
     * Determines if the group at the given position is expanded.
     *
     * @param groupPos The position of the group for which to verify expansion
     * @return true if the group is expanded, false otherwise.
     */
    public boolean isGroupExpanded(int groupPos) {
        return expandHelper.isGroupExpanded(groupPos);
    }

    /**
     * Determines if a {@link ExpandableItem} is expanded.
     *
     * @param group The ExpandableItem for which to verify expansion
     * @return true if the ExpandableItem is expanded, false otherwise.
     */
    public boolean isExpanded(ExpandableItem group) {
        return expandHelper.isExpanded(group);
    }

    public abstract void onBindChildViewHolder(CVH holder, int flatPos,
                                               ExpandableItem group,
                                               int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPos,
            ExpandableItem group);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    /**
     * Expands or collapses the group whose row is at flatPos.
     *
     * @return whether the group was expanded before the toggle
     */
    public boolean toggleGroup(int flatPos) {
        return expandHelper.onGroupClick(flatPos);
    }

    @Override
    public int getItemCount() {
        return flatList.getSize();
    }

    @Override
    public int getItemViewType(int position) {
        // This must yield 1 or 2, matching the cases in onCreateViewHolder and onBindViewHolder.
        return flatList.getExpandableListPosition(position).type;
    }
}
