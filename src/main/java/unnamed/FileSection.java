package unnamed;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;

/**
 * What the WhatsApp cleaner's collapsible file groups share: the title, the files, the total and
 * selected sizes, whether the group is open and its three-state check (0 unchecked, 1 checked,
 * -1 partly checked). The setters only store a value; a row shows it after the adapter rebinds it.
 */
public abstract class FileSection extends Section {

    protected final String title;
    protected long headerSize;
    protected long selectedSize;
    protected final ArrayList<FileEntry> items;
    protected boolean expanded;
    protected int headerChecked = 0;

    protected FileSection(SectionParameters parameters, String title, long headerSize, ArrayList<FileEntry> items, boolean expanded) {
        super(parameters);
        this.title = title;
        this.headerSize = headerSize;
        this.items = items;
        this.expanded = expanded;
    }

    /** A collapsed group reports no rows, so only its header is shown; the files stay. */
    @Override
    public int getContentItemsTotal() {
        return expanded ? items.size() : 0;
    }

    public long getTotalSize() {
        return headerSize;
    }

    public void setTotalSize(long size) {
        headerSize = size;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(long size) {
        selectedSize = size;
    }

    public int getCheckState() {
        return headerChecked;
    }

    public void setCheckState(int checkState) {
        headerChecked = checkState;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
