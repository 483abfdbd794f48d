package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * Stand-in for the luizgrp sectioned-RecyclerView library (not served by Maven Central): tells the
 * adapter about changes inside one section, in positions relative to that section's items.
 */
public class SectionAdapter {

    private final SectionedRecyclerViewAdapter adapter;
    private final Section section;

    SectionAdapter(SectionedRecyclerViewAdapter adapter, Section section) {
        this.adapter = adapter;
        this.section = section;
    }

    public void notifyHeaderChanged() {
        adapter.notifyItemChanged(adapter.getSectionStart(section));
    }

    /** {@code itemCount} items from item {@code positionStart} of this section are gone. */
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(firstItemPosition() + positionStart, itemCount);
    }

    /** Every item the section now counts was inserted (e.g. on expanding it). */
    public void notifyAllItemsInserted() {
        adapter.notifyItemRangeInserted(firstItemPosition(), section.getContentItemsTotal());
    }

    private int firstItemPosition() {
        return adapter.getSectionStart(section) + (section.hasHeader() ? 1 : 0);
    }
}
