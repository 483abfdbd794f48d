package unnamed;

import java.util.List;

/**
 * One group of the junk list (0 app caches, 1 ad spam, 2 obsolete APKs, 3 downloads) with its
 * total size and check state: 1 all rows checked, 0 none, -1 some.
 */
public class JunkCategory extends ExpandableItem<JunkItem> {

    private long size;
    private final int index;
    private int checkState = 1;

    public JunkCategory(String title, List<JunkItem> items, long size, int index) {
        super(title, items);
        this.size = size;
        this.index = index;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getIndex() {
        return index;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }
}
