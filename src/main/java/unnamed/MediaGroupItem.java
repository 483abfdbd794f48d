package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.tools.whatsappclean.holder.audio.HeaderViewHolderAudio;
import com.tools.whatsappclean.holder.audio.ItemViewHolderAudio;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One collapsible category of audio files in a sectioned RecyclerView. It holds the total size,
 * the selected size and a tri-state header checkbox. It forwards clicks to the listeners instead
 * of changing selection itself.
 */
public class MediaGroupItem extends FileSection {

    private final ChildListener clickListener;
    private final GroupListener checkBoxClickListener;

    /**
     * Constructor.
     *
     * @param title              category Title
     * @param headerSize         all size of audio in list
     * @param items              list of audio
     * @param expanded           Should expanded by default
     * @param clickListener      When category header or item clicked
     * @param checkBoxClickListener When category header or item checkbox clicked
     */
    public MediaGroupItem(@NonNull String title, long headerSize, @NonNull ArrayList<FileEntry> items, boolean expanded, @NonNull ChildListener clickListener, @NonNull GroupListener checkBoxClickListener) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_whatapp_audio_child)
                .headerResourceId(R.layout.item_whatsapp_header)
                .build(), title, headerSize, items, expanded);

        this.clickListener = clickListener;
        this.checkBoxClickListener = checkBoxClickListener;
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolderAudio(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolderAudio(view);
    }
    public ArrayList<FileEntry> getChildren() {
        return items;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolderAudio headerHolder = (HeaderViewHolderAudio) holder;
        headerHolder.tvHeaderTitle.setText(title);

        // 设置大小 显示 / 格式 0.xMB
        StorageSize face = StorageUtil.convertStorageSize(selectedSize);
        StorageSize value = StorageUtil.convertStorageSize(headerSize);
        // Shows selected over total with one decimal. Locale.US forces a dot as separator whatever
        // the device locale, so "1.5" rather than "1,5".
        headerHolder.tvHeaderSize.setText(String.format(Locale.US, "%.1f", face.value) + face.suffix + " / " + String.format(Locale.US, "%.1f", value.value) + value.suffix);

        // 设置图片 箭头 向上  向下
        headerHolder.imgHeaderArrow.setImageResource(expanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);

        // 头部监听
        headerHolder.rootView.setOnClickListener(this::onHeaderRootClicked);

        // 设置checkbox
        if (headerChecked == 0) {
            headerHolder.imgHeaderCheckBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        } else if (headerChecked == 1) {
            headerHolder.imgHeaderCheckBox.setImageResource(R.drawable.ic_checkbox_check);
        } else if (headerChecked == -1) {
            headerHolder.imgHeaderCheckBox.setImageResource(R.drawable.ic_checkbox_intermediate);
        }
        // A headerChecked other than 1, 0 or -1 leaves the recycled holder's previous checkbox
        // image in place.
        headerHolder.imgHeaderCheckBox.setOnClickListener(v -> onHeaderCheckBoxClick(headerHolder, v));
    }
    private void onHeaderRootClicked(View v) {
        checkBoxClickListener.toggleGroupExpand(this);
    }
    private void onHeaderCheckBoxClick(HeaderViewHolderAudio headerHolder, View v) {
        // getAdapterPosition is the header's position in the whole adapter, and it is
        // RecyclerView.NO_POSITION (-1) while the holder awaits layout.
        checkBoxClickListener.toggleGroupSelection(v, this, headerHolder.getAdapterPosition());
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int index) {
        final ItemViewHolderAudio itemHolder = (ItemViewHolderAudio) holder;
        final FileEntry m = items.get(index);
        itemHolder.tvName.setText(m.file.getName());

        // 0.2MB
        StorageSize value = StorageUtil.convertStorageSize(m.file.length());
        // Items use two decimals, while the header uses one.
        itemHolder.tvSize.setText(String.format(Locale.US, "%.2f", value.value) + value.suffix);

        // 在子项被点击时调用此方法。
        itemHolder.llClickView.setOnClickListener(v -> onItemRootClick(itemHolder, v));

        // 设置checkbox
        if (m.selected) {
            itemHolder.ivImageBox.setImageResource(R.drawable.ic_checkbox_check);
        } else {
            itemHolder.ivImageBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        }
        itemHolder.ivImageBox.setOnClickListener(v -> onItemCheckBoxClick(m ,itemHolder, v));

        // Only the extension "opus" gets the microphone icon; every other extension gets the
        // generic audio icon.
        String extension = FileNameUtils.getExtension(m.file);
        if (extension.equals("opus")) {
            itemHolder.ivImage.setImageResource(R.drawable.ic_whatsapp_mic);
        } else {
            itemHolder.ivImage.setImageResource(R.drawable.ic_bigfile_audio);
        }
    }
    private void onItemRootClick(ItemViewHolderAudio holder, View v) {
        // The value passed as index is the holder's adapter position, which counts headers and
        // earlier sections, not a position in items.
        clickListener.playAudio(this, holder.getAdapterPosition());
    }
    private void onItemCheckBoxClick(FileEntry m, ItemViewHolderAudio holder, View v) {
        // Passes the requested new state, the inverse of m.selected; m.selected itself is not
        // changed here.
        clickListener.onChildCheckChanged(!m.selected, this, holder.getAdapterPosition());
    }

    /**
     * Neither listener changes state in this class; selected flags, selectedSize and
     * headerChecked change only through the listener's own calls.
     */
    public interface GroupListener {
        void toggleGroupSelection(@NonNull View v, @NonNull MediaGroupItem section, int adapterPosition);
        void toggleGroupExpand(@NonNull MediaGroupItem section);
    }

    public interface ChildListener {
        void onChildCheckChanged(boolean isChecked, @NonNull MediaGroupItem section, int index);
        void playAudio(@NonNull MediaGroupItem section, int index);
    }
}
