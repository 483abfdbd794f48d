package unnamed;

import java.util.List;

/**
 * One type group of the big-file list (others, videos, audio, images, apk): its files, their total
 * size, its icon and its check state (1 all, 0 none, -1 some selected).
 */
public class BigFileItem extends ExpandableItem<JunkFile> {

    private final int iconResId;
    private long groupSize;
    private int groupIndex;

    private boolean expanded;

    private int checked;

    public BigFileItem(String title, List<JunkFile> items, long groupSize, int iconResId, int groupIndex) {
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
        if(!(obj instanceof BigFileItem)) return false;

        BigFileItem other = (BigFileItem) obj;
        if(getBackgroundResource() != other.getBackgroundResource()) return false;
        return true;
    }

    public int getPosition() {
        return groupIndex;
    }

    public long getSize() {
        return groupSize;
    }

    public int getBackgroundResource() {
        return iconResId;
    }

    /**
     * Matches equals: groups with the same icon id hash alike.
     */
    @Override
    public int hashCode() {
        return getBackgroundResource();
    }

    /**
     * Returns an int state, not a boolean; it is 0 until setState is called.
     */
    public int getState() {
        return checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setState(int checked) {
        this.checked = checked;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setSize(long groupSize) {
        this.groupSize = groupSize;
    }
}
