/*
 * Shows one collapsible group of image files as a section of a sectioned RecyclerView adapter,
 * with a shared-style header and one thumbnail row per FileEntry in the inherited items list.
 * Binding reads the inherited title, headerSize, selectedSize, expanded and headerChecked fields
 * to fill the views. Header clicks go to a HeaderListener and row clicks to a ChildListener, each
 * with this section and the holder's adapter position. Selection and expansion are not changed
 * here; the listeners own those updates and the rebind that shows them.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.bumptech.glide.Glide;
import com.tools.whatsappclean.holder.image.HeaderViewHolderImage;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;
import java.util.Locale;

public class GroupItem extends FileSection {

    private final Context context;
    private final HeaderListener clickListener;
    private final ChildListener checkBoxClickListener;

    /**
     * The context is kept only for Glide requests, which tie image loading to its lifecycle.
     */
    public GroupItem(Context context, @NonNull String title, long headerSize, @NonNull ArrayList<FileEntry> items, boolean expanded,
                                  @NonNull HeaderListener clickListener, @NonNull ChildListener checkBoxClickListener) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_whatapp_image_child)
                .headerResourceId(R.layout.item_whatsapp_header)
                .build(), title, headerSize, items, expanded);
        this.context = context;
        this.clickListener = clickListener;
        this.checkBoxClickListener = checkBoxClickListener;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ChildViewHolder itemHolder = (ChildViewHolder) holder;
        FileEntry imageFile = items.get(position);

        // Glide loads asynchronously, so the thumbnail may appear after this method returns.
        // Issuing a new load into the same view replaces any request left from the holder's
        // previous bind.
        Glide.with(context)
                .load(imageFile.file)
                .into(itemHolder.imageView);

        // A missing file has length 0, so it shows as a zero size.
        StorageSize size = StorageUtil.convertStorageSize(imageFile.file.length());
        itemHolder.sizeText.setText(String.format(Locale.US, "%.2f", size.value)+""+size.suffix);
        itemHolder.itemView.setOnClickListener(view -> handleItemRootClick(itemHolder,view));
        // setChecked does not fire the click listener. A tap toggles the CheckBox before onClick
        // runs, so the listener receives the view and can read its new isChecked state.
        itemHolder.checkBox.setChecked(imageFile.selected);
        itemHolder.checkBox.setOnClickListener(view -> handleItemCheckBoxClick(itemHolder, view));
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(@NonNull View view) {
        return new HeaderViewHolderImage(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolderImage headerHolder = (HeaderViewHolderImage) holder;

        headerHolder.tvHeaderTitle.setText(title);
        StorageSize selectedSize = StorageUtil.convertStorageSize(this.selectedSize);
        StorageSize totalSize = StorageUtil.convertStorageSize(headerSize);
        // Formatted with one decimal in Locale.US: selected 0.24 and total 3.0 show as "0.2" and
        // "3.0", each with its suffix, separated by " / ".
        headerHolder.tvHeaderSize.setText(String.format(Locale.US, "%.1f", selectedSize.value)+""+selectedSize.suffix +" / "+String.format(Locale.US, "%.1f", totalSize.value)+""+totalSize.suffix);
        headerHolder.imgHeaderArrow.setImageResource(expanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        headerHolder.rootView.setOnClickListener(view -> handleHeaderRootClick(view));
        // Only 0, 1 and -1 set a drawable; any other value leaves a recycled header's previous
        // image in place.
        if (headerChecked == 0) {
            headerHolder.imgHeaderCheckBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        } else if (headerChecked == 1) {
            headerHolder.imgHeaderCheckBox.setImageResource(R.drawable.ic_checkbox_check);
        } else if (headerChecked == -1) {
            headerHolder.imgHeaderCheckBox.setImageResource(R.drawable.ic_checkbox_intermediate);
        }
        headerHolder.imgHeaderCheckBox.setOnClickListener(view -> handleHeaderCheckBoxClick(headerHolder, view));
    }

    private void handleHeaderRootClick(View view) {
        clickListener.onHeaderClick(this);
    }

    private void handleHeaderCheckBoxClick(HeaderViewHolderImage headerViewHolder, View view) {
        // getAdapterPosition counts header rows across the whole adapter and is read at click
        // time. It is -1 (RecyclerView.NO_POSITION) while a layout update is pending.
        clickListener.onHeaderChecked(view, this, headerViewHolder.getAdapterPosition());
    }

    private void handleItemRootClick(ChildViewHolder itemHolder, View view) {
        checkBoxClickListener.onChildClick(this, itemHolder.getAdapterPosition());
    }

    private void handleItemCheckBoxClick(ChildViewHolder itemHolder, View view) {
        checkBoxClickListener.onChildChecked(view, this, itemHolder.getAdapterPosition());
    }

    /**
     * Hands out the live list the section binds from, not a copy.
     */
    public ArrayList<FileEntry> getFiles(){
        return items;
    }

    /**
     * onHeaderClick fires for the header row. onHeaderChecked fires only for its checkbox image,
     * whose own click listener keeps the row handler from also running.
     */
    public interface HeaderListener {
        void onHeaderClick(@NonNull GroupItem section);
        void onHeaderChecked(@NonNull View view, @NonNull GroupItem section, int itemAdapterPosition);
    }

    /**
     * itemAdapterPosition counts every row in the adapter, so an implementation must convert it to
     * an index into getFiles().
     */
    public interface ChildListener {
        void onChildClick(@NonNull GroupItem section, int itemAdapterPosition);
        void onChildChecked(@NonNull View view,@NonNull GroupItem section, int itemAdapterPosition);
    }
}
