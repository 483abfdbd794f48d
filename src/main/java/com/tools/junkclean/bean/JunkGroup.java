/*
 * Expandable group of JunkChild entries with a total size, an index, an expanded flag and a
 * checked state. Title and children go to ExpandableItem; the other fields change only through
 * setters here.
 */
package com.tools.junkclean.bean;

import unnamed.ExpandableItem;

import java.util.List;

public class JunkGroup extends ExpandableItem<JunkChild> {
    private long groupSize;
    private int groupIndex;
    private boolean expanded;
    /**
     * Stored as an int and set as given, with no range check; it defaults to 1 like JunkChild's
     * checked state.
     */
    private int checkedState = 1;

    /**
     * The size is stored as passed and is not computed from the children.
     */
    public JunkGroup(String title, List<JunkChild> items, long size, int groupIndex) {
        super(title, items);
        this.groupSize = size;
        this.groupIndex = groupIndex;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public long getGroupSize() {
        return groupSize;
    }

    public int isChecked() {
        return checkedState;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setChecked(int checked) {
        checkedState = checked;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setGroupIndex(int hotLevel) {
        this.groupIndex = hotLevel;
    }

    public void setGroupSize(long size) {
        this.groupSize = size;
    }
}
