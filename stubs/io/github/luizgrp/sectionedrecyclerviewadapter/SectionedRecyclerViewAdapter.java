package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the luizgrp sectioned-RecyclerView library (not served by Maven Central): a
 * RecyclerView adapter that lays its {@link Section}s one after another, each as a header row and
 * its item rows, and lets each section make and bind its own rows.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** {@link #getSectionItemViewType(int)} of a header row. */
    public static final int VIEW_TYPE_HEADER = 0;
    /** {@link #getSectionItemViewType(int)} of an item row. */
    public static final int VIEW_TYPE_ITEM = 1;

    private final List<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
    }

    public int getSectionCount() {
        return sections.size();
    }

    public Section getSection(int index) {
        return sections.get(index);
    }

    /** A notifier for changes inside {@code section}. */
    public SectionAdapter getAdapterForSection(Section section) {
        return new SectionAdapter(this, section);
    }

    /** {@link #VIEW_TYPE_HEADER} or {@link #VIEW_TYPE_ITEM} for the row at {@code position}. */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % 2;
    }

    /** Index, among its section's items, of the item row at adapter {@code position}. */
    public int getPositionInSection(int position) {
        int start = 0;
        for (Section section : sections) {
            int rows = section.getSectionItemsTotal();
            if (position < start + rows) {
                return position - start - (section.hasHeader() ? 1 : 0);
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    int getSectionStart(Section section) {
        int start = 0;
        for (Section each : sections) {
            if (each == section) {
                return start;
            }
            start += each.getSectionItemsTotal();
        }
        throw new IllegalArgumentException("section not in this adapter");
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    /** Two view types a section: 2 x index for its header, 2 x index + 1 for its items. */
    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            int rows = section.getSectionItemsTotal();
            if (position < start + rows) {
                boolean header = section.hasHeader() && position == start;
                return 2 * i + (header ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM);
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / 2);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType % 2 == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
            return section.getHeaderViewHolder(view);
        }
        View view = inflater.inflate(section.getItemResourceId(), parent, false);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Section section = sections.get(getItemViewType(position) / 2);
        if (getSectionItemViewType(position) == VIEW_TYPE_HEADER) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, getPositionInSection(position));
        }
    }
}
