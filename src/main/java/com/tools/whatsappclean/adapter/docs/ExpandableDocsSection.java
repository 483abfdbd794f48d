package com.tools.whatsappclean.adapter.docs;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.tools.whatsappclean.bean.Media_File;
import com.tools.whatsappclean.holder.document.HeaderViewHolderDocs;
import com.tools.whatsappclean.holder.document.ItemViewHolderDocs;
import com.tools.whatsappclean.utility.FileNameUtils;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One collapsible group of document files in a sectioned list. The header shows the title,
 * selected over total size, an arrow and a three-state checkbox. Each row shows a file name, its
 * size and a checkbox drawn as an image.
 */
public class ExpandableDocsSection extends Section {

    private final String title;
    private long headerSize;
    private long selectedSize;
    private final ArrayList<Media_File> items;
    private final ClickListener clickListener;
    private final CheckBoxClickListener checkBoxClickListener;
    private boolean expanded;
    /**
     * 0 means unchecked, 1 checked and -1 partly checked. It starts at 0 and changes only through
     * setHeaderCheckBox.
     */
    private int headerChecked = 0;

    public ExpandableDocsSection(@NonNull String title, long headerSize, @NonNull ArrayList<Media_File> items, boolean expanded,
                                 @NonNull ClickListener clickListener, @NonNull CheckBoxClickListener checkBoxClickListener) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_whatapp_audio_child)
                .headerResourceId(R.layout.item_whatsapp_header)
                .build());
        this.title = title;
        this.headerSize = headerSize;
        this.items = items;
        this.expanded = expanded;
        this.clickListener = clickListener;
        this.checkBoxClickListener = checkBoxClickListener;
    }

    /**
     * A collapsed section reports no rows, so only its header is laid out. The items list keeps
     * its contents.
     */
    @Override
    public int getContentItemsTotal() {
        return expanded ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolderDocs(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolderDocs itemHolder = (ItemViewHolderDocs) holder;
        Media_File imageFile = items.get(position);

        itemHolder.tvName.setText(imageFile.file.getName());
        StorageSize size = StorageUtil.convertStorageSize(imageFile.file.length());
        // Locale.US keeps '.' as the decimal separator in every device locale, so 1.234 shows as
        // "1.23" followed by the suffix.
        itemHolder.tvSize.setText(String.format(Locale.US, "%.2f", size.value)+""+size.suffix);
        itemHolder.llClickView.setOnClickListener(view -> handleItemRootClick(itemHolder, view));
        if (imageFile.checked) {
            itemHolder.ivImageBox.setImageResource(R.drawable.ic_checkbox_check);
        } else {
            itemHolder.ivImageBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        }
        itemHolder.ivImageBox.setOnClickListener(view -> handleItemCheckBoxClick(imageFile, itemHolder, view));

        String extension = FileNameUtils.getExtension(imageFile.file);
        // Only an extension exactly equal to "pdf" gets the PDF icon. Every other file gets the
        // generic one.
        if (extension.equals("pdf")) {
            itemHolder.ivImage.setImageResource(R.drawable.ic_whatsapp_pdf);
        } else {
            itemHolder.ivImage.setImageResource(R.drawable.ic_bigfile_others);
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(@NonNull View view) {
        return new HeaderViewHolderDocs(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolderDocs headerHolder = (HeaderViewHolderDocs) holder;

        headerHolder.tvHeaderTitle.setText(title);
        StorageSize selectedSize = StorageUtil.convertStorageSize(this.selectedSize);
        StorageSize totalSize = StorageUtil.convertStorageSize(headerSize);
        // This reads as selected / total with one decimal each, so 2.0 and 12.5 give "2.0<suffix>
        // / 12.5<suffix>".
        headerHolder.tvHeaderSize.setText(String.format(Locale.US, "%.1f", selectedSize.value)+""+selectedSize.suffix +" / "+String.format(Locale.US, "%.1f", totalSize.value)+""+totalSize.suffix);
        headerHolder.imgHeaderArrow.setImageResource(expanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        headerHolder.rootView.setOnClickListener(view -> handleHeaderRootClick(view));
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
        clickListener.onHeaderRootViewClicked(this);
    }

    /**
     * The position is read at click time, not at bind time. It counts rows across the whole
     * adapter, or is NO_POSITION once the holder is unbound.
     */
    private void handleHeaderCheckBoxClick(HeaderViewHolderDocs headerViewHolder, View view) {
        checkBoxClickListener.onHeaderCheckBoxClicked(view, this, headerViewHolder.getAdapterPosition());
    }

    private void handleItemRootClick(ItemViewHolderDocs itemHolder, View view) {
        clickListener.onItemRootViewClicked(this, itemHolder.getAdapterPosition());
    }

    /**
     * This checkbox is an image, so the requested state is the negation of the file's flag. The
     * flag is left unchanged here; the listener must set it and rebind the row.
     */
    private void handleItemCheckBoxClick(Media_File fileList, ItemViewHolderDocs itemHolder, View view) {
        checkBoxClickListener.onItemCheckBoxClicked(!fileList.checked,this,itemHolder.getAdapterPosition());
    }

    public long getHeaderSize() {
        return headerSize;
    }

    public long getHeaderSizeSelected() {
        return selectedSize;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Setters only store the value. The header shows it once the adapter rebinds it.
     */
    public void setHeaderSize(long size) {
        this.headerSize = size;
    }

    public void setHeaderSizeSelected(long size) {
        this.selectedSize = size;
    }

    public void setHeaderCheckBox(int isChecked) {
        this.headerChecked = isChecked;
    }

    public int getIsHeaderChecked() {
        return headerChecked;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * This is the live list: changing it changes the rows, and the adapter must then be notified.
     */
    public ArrayList<Media_File> getList(){
        return items;
    }

    public interface ClickListener {
        void onHeaderRootViewClicked(@NonNull ExpandableDocsSection section);
        void onItemRootViewClicked(@NonNull ExpandableDocsSection section, int itemAdapterPosition);
    }

    public interface CheckBoxClickListener {
        void onHeaderCheckBoxClicked(@NonNull View view, @NonNull ExpandableDocsSection section, int itemAdapterPosition);
        void onItemCheckBoxClicked(boolean isChecked,@NonNull ExpandableDocsSection section, int itemAdapterPosition);
    }
}
