/*
 * Shows a list of titled sections, and each row holds its own nested RecyclerView whose layout is
 * chosen by the orientation given to the constructor. onCreateViewHolder inflates a section row
 * and caches its label and inner list. onBindViewHolder takes the DataModel at that position, sets
 * the title, gives the inner list a fresh layout manager and attaches a new
 * ItemRecyclerViewAdapter built from the section's items. The sections list is kept by reference,
 * so the caller must notify the adapter after changing it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.duplicatefile.Model.DataModel;
import com.tools.duplicatefile.adapter.ItemRecyclerViewAdapter;

import java.util.ArrayList;

public class FileGroupAdapter
        extends RecyclerView.Adapter<FileGroupAdapter.SectionViewHolder> {
    private final ArrayList<DataModel> sections;
    private final Context context;
    private final Orientation viewType;

    public FileGroupAdapter(Context context, Orientation viewType, ArrayList<DataModel> sections) {
        this.context = context;
        this.viewType = viewType;
        this.sections = sections;
    }

    @Override
    public int getItemCount() {
        // Counts sections, not the files inside them.
        return sections.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        DataModel s = sections.get(position);
        holder.sectionLabel.setText(s.getTitleGroup());
        // Fixed size lets the inner list skip resizing itself when its items change. Nested
        // scrolling is turned off so the outer list handles scroll gestures.
        holder.itemRecyclerView.setHasFixedSize(true);
        holder.itemRecyclerView.setNestedScrollingEnabled(false);

        // A layout manager can belong to only one RecyclerView, so each bind builds a new one. If
        // no case matches, the inner list keeps the manager left by a previous bind.
        switch (viewType) {
            case LINEAR_VERTICAL:
                final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                holder.itemRecyclerView.setLayoutManager(layoutManager);
                break;
            case LINEAR_HORIZONTAL:
                LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                holder.itemRecyclerView.setLayoutManager(gridLayoutManager);
                break;
            case GRID:
                // A grid with three columns.
                GridLayoutManager sectionedGridLayoutManager = new GridLayoutManager(context, 3);
                holder.itemRecyclerView.setLayoutManager(sectionedGridLayoutManager);
                break;
        }

        // A new inner adapter on each bind replaces the one left by the section this recycled
        // holder showed before.
        ItemRecyclerViewAdapter itemRecyclerViewAdapter =
                new ItemRecyclerViewAdapter(context, s.getItems());
        holder.itemRecyclerView.setAdapter(itemRecyclerViewAdapter);
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_duplicate_section_row, parent, false);
        return new SectionViewHolder(itemView);
    }

    /**
     * Finds the label and the inner list once per inflated row, so binds do not repeat the
     * lookups.
     */
    static class SectionViewHolder extends RecyclerView.ViewHolder {
        private final TextView sectionLabel;
        private final RecyclerView itemRecyclerView;

        public SectionViewHolder(View view) {
            super(view);
            sectionLabel = view.findViewById(R.id.section_label);
            itemRecyclerView = view.findViewById(R.id.item_recycler_view);

        }
    }
}
