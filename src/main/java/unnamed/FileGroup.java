/*
 * Shows one collapsible group of document files as a section of a sectioned RecyclerView adapter,
 * with one header row and one row per FileEntry in the inherited items list. Binding reads the
 * inherited title, headerSize, selectedSize, expanded and headerChecked state and draws names,
 * sizes, icons and checkbox images from it. Each click goes to one of two listeners, together with
 * this section and the holder's current adapter position. No handler here changes selection or
 * expansion, so a listener must update that state and trigger a rebind.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.tools.whatsappclean.holder.document.HeaderViewHolderDocs;
import com.tools.whatsappclean.holder.document.ItemViewHolderDocs;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;
import java.util.Locale;

public class FileGroup extends FileSection {

    private final ChildListener clickListener;
    private final GroupListener checkBoxClickListener;

    /**
     * The item layout belongs to this section alone, while the header layout is the same one the
     * image and video sections use.
     */
    public FileGroup(@NonNull String title, long headerSize, @NonNull ArrayList<FileEntry> items, boolean expanded,
                                 @NonNull ChildListener clickListener, @NonNull GroupListener checkBoxClickListener) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_whatapp_audio_child)
                .headerResourceId(R.layout.item_whatsapp_header)
                .build(), title, headerSize, items, expanded);
        this.clickListener = clickListener;
        this.checkBoxClickListener = checkBoxClickListener;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolderDocs(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolderDocs itemHolder = (ItemViewHolderDocs) holder;
        FileEntry imageFile = items.get(position);

        itemHolder.tvName.setText(imageFile.file.getName());
        // File.length() returns 0 for a missing file, so a deleted entry shows a zero size instead
        // of failing.
        StorageSize size = StorageUtil.convertStorageSize(imageFile.file.length());
        // Locale.US keeps a dot as the decimal separator whatever the device locale. A value of
        // 1.236 prints as 1.24, followed by the suffix with no space.
        itemHolder.tvSize.setText(String.format(Locale.US, "%.2f", size.value)+""+size.suffix);
        itemHolder.llClickView.setOnClickListener(view -> handleItemRootClick(itemHolder, view));
        // The checkbox is a plain image, so both branches are needed to overwrite the drawable a
        // recycled holder may still show.
        if (imageFile.selected) {
            itemHolder.ivImageBox.setImageResource(R.drawable.ic_checkbox_check);
        } else {
            itemHolder.ivImageBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        }
        // The captured entry is read when the click happens, so the listener gets the opposite of
        // its selected flag at that moment.
        itemHolder.ivImageBox.setOnClickListener(view -> handleItemCheckBoxClick(imageFile, itemHolder, view));

        String extension = FileNameUtils.getExtension(imageFile.file);
        // Only an extension exactly equal to lower-case "pdf" gets the PDF icon; "PDF" or any
        // other text gets the generic icon.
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
        // Selected and total sizes get one decimal each: selected 12.34 and total 1.5 show as
        // "12.3" and "1.5", each with its suffix, joined by " / ".
        headerHolder.tvHeaderSize.setText(String.format(Locale.US, "%.1f", selectedSize.value)+""+selectedSize.suffix +" / "+String.format(Locale.US, "%.1f", totalSize.value)+""+totalSize.suffix);
        headerHolder.imgHeaderArrow.setImageResource(expanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        headerHolder.rootView.setOnClickListener(view -> handleHeaderRootClick(view));
        // 0 draws unchecked, 1 checked and -1 intermediate. Any other value sets no drawable, so a
        // recycled header keeps its previous image.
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
        checkBoxClickListener.onGroupToggle(this);
    }

    /**
     * getAdapterPosition is read at click time and counts every row of the whole adapter, headers
     * included. It is not the index into items, and it is RecyclerView.NO_POSITION (-1) while the
     * holder's position is pending.
     */
    private void handleHeaderCheckBoxClick(HeaderViewHolderDocs headerViewHolder, View view) {
        checkBoxClickListener.onGroupClick(view, this, headerViewHolder.getAdapterPosition());
    }

    private void handleItemRootClick(ItemViewHolderDocs itemHolder, View view) {
        clickListener.onChildClick(this, itemHolder.getAdapterPosition());
    }

    private void handleItemCheckBoxClick(FileEntry fileList, ItemViewHolderDocs itemHolder, View view) {
        // Passes the requested new state only; fileList.selected is left for the listener to
        // change.
        clickListener.onChildCheck(!fileList.selected,this,itemHolder.getAdapterPosition());
    }

    /**
     * Returns the section's own list instance, so changes a caller makes appear at the next bind.
     */
    public ArrayList<FileEntry> getChildren(){
        return items;
    }

    /**
     * Positions given here are adapter positions, so an implementation needs the section-relative
     * index to reach a FileEntry in getChildren().
     */
    public interface ChildListener {
        void onChildClick(@NonNull FileGroup section, int itemAdapterPosition);
        void onChildCheck(boolean isChecked,@NonNull FileGroup section, int itemAdapterPosition);
    }

    /**
     * onGroupToggle fires for a click anywhere on the header row. onGroupClick fires only for the
     * checkbox image, which takes its own click so the row handler does not also run.
     */
    public interface GroupListener {
        void onGroupToggle(@NonNull FileGroup section);
        void onGroupClick(@NonNull View view, @NonNull FileGroup section, int itemAdapterPosition);
    }
}
