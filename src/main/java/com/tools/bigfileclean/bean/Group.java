package com.tools.bigfileclean.bean;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class Group extends ExpandableGroup<Child> {

    private final int iconResId;
    private long groupSize;
    private int groupIndex;

    private boolean expanded;

    private int checked;

    public Group(String title, List<Child> items, long groupSize, int iconResId, int groupIndex) {
        super(title, items);
        this.iconResId = iconResId;
        this.groupSize = groupSize;
        this.groupIndex = groupIndex;
    }

    /**
     * Groups are equal when their icon resources match, whatever their title, items or size, so
     * the icon id serves as the group's identity.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(!(obj instanceof Group)) return false;

        Group other = (Group) obj;
        if(getIconResId() != other.getIconResId()) return false;
        return true;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public long getGroupSize() {
        return groupSize;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Matches equals: groups with the same icon id hash alike.
     */
    @Override
    public int hashCode() {
        return getIconResId();
    }

    /**
     * Returns an int state, not a boolean; it is 0 until setChecked is called.
     */
    public int isChecked() {
        return checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setGroupSize(long groupSize) {
        this.groupSize = groupSize;
    }
}
