/*
 * Drives an expandable list of big files, where each group is a BigFileItem holding JunkFile
 * children. Group rows show a three-state checkbox (1 all selected, 0 none, -1 some), and child
 * rows show a per-file checkbox plus a tap that opens a delete dialog. Each selection change goes
 * through updateGroupState, which rebuilds the group state from its children and sends
 * selectedSize to the host. Deleting a file removes it from disk, from the group list and from the
 * group's size, then sends the new totalSize. The context must be a BigFileCleanActivity and every
 * group a BigFileItem, because both are cast without checks.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.tools.bigfileclean.ui.BigFileCleanActivity;

import java.io.File;
import java.util.List;

public class BigFileAdapter extends ExpandableRecyclerAdapter<BigFileGroupViewHolder, BigFileChildViewHolder> {

    /**
     * Used for inflating, for strings and as the BigFileCleanActivity that receives size updates.
     */
    public final Context context;

    public BigFileAdapter(List<? extends ExpandableItem> groups, Context context) {
        super(groups);
        this.context = context;
    }

    /**
     * Shows the name, formatted size and path of one file; confirm deletes it, cancel only
     * dismisses.
     */
    public final void showFileDialog(final JunkFile jf, final ExpandableItem group, final int childPosition) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final View dialogView = View.inflate(context, R.layout.dialog_big_file, null);

        TextView tvFileName = dialogView.findViewById(R.id.tvFileName);
        TextView tvFileSize = dialogView.findViewById(R.id.tvFileSize);
        TextView tvFilePath = dialogView.findViewById(R.id.tvFilePath);
        TextView tvConfirm = dialogView.findViewById(R.id.tvConfirm);
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);

        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        // A transparent window background lets the inflated layout's own background form the
        // visible dialog, and the title bar is turned off before the dialog is shown.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        }

        tvFileName.setText(jf.getName());
        // convertStorageSize splits a byte count into a display value and a unit suffix, which are
        // joined into the shown text.
        StorageSize stat = StorageUtil.convertStorageSize(jf.getSize());
        tvFileSize.setText(context.getString(R.string.file_size, stat.value + stat.suffix));
        tvFilePath.setText(context.getString(R.string.file_path, jf.getPath()));

        tvConfirm.setOnClickListener(v-> deleteFile(jf, group,childPosition,dialog,v));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Deletes the file on disk first, then drops its list entry; a failed removal, such as a stale
     * position, is only logged and the remaining steps still run.
     */
    private void deleteFile(JunkFile jf, ExpandableItem group, int childPosition, AlertDialog dialog,View view) {
        String filePath = jf.getPath();
        new FileRemover(filePath).delete();

        try {
            group.getItems().remove(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the removal so the group state counts only the remaining children; a group
        // emptied here has count 0 equal to size 0 and so gets state 1.
        updateGroupState(group);

        // The group's size is reduced by the file's size even when the list removal above threw.
        BigFileItem bigFileItem = (BigFileItem) group;
        bigFileItem.setSize(bigFileItem.getSize() - jf.getSize());

        ((BigFileCleanActivity) context).postTotalSize(totalSize());

        // Redraws every row, because both the group header and the child positions changed.
        notifyDataSetChanged();
        dialog.dismiss();
    }

    @Override
    public BigFileGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bigfile_group,
                parent, false);
        return new BigFileGroupViewHolder(view);
    }

    @Override
    public BigFileChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bigfile_child,
                parent, false);
        return new BigFileChildViewHolder(view);
    }

    private void onFileClicked(final JunkFile jf, final ExpandableItem group, final int childPosition, View v) {
        showFileDialog(jf, group, childPosition);
    }

    @Override
    public void onBindGroupViewHolder(BigFileGroupViewHolder holder, int flatPosition,
                                      ExpandableItem group) {

        // The first group gets no top margin and later groups get 8 pixels, because setMargins
        // takes pixel values.
        if (((BigFileItem) group).getPosition() == 0) {
            ((LinearLayout.LayoutParams) holder.container.getLayoutParams()).setMargins(0, 0, 0, 0);
        } else {
            ((LinearLayout.LayoutParams) holder.container.getLayoutParams()).setMargins(0, 8, 0, 0);
        }
        holder.background.setBackgroundResource(((BigFileItem) group).getBackgroundResource());
        holder.titleText.setText(group.getTitle());

        StorageSize stat = StorageUtil.convertStorageSize(((BigFileItem) group).getSize());
        holder.sizeText.setText(stat.value + stat.suffix);

        // Maps state 1 to the checked icon, 0 to unchecked and any other value (-1) to the
        // intermediate icon.
        if (((BigFileItem) group).getState() == 1) {
            holder.checkBox.setImageResource(R.drawable.ic_checkbox_check);
        } else if (((BigFileItem) group).getState() == 0) {
            holder.checkBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        } else {
            holder.checkBox.setImageResource(R.drawable.ic_checkbox_intermediate);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A full group clears every child, while an empty or partial group selects every
                // child, so a partial group always becomes fully selected on tap.
                if (((BigFileItem) group).getState() == 1) {  // check to unchecked
                    ((BigFileItem) group).setState(0);
                    // unselect all files in group
                    for (int i = 0; i < group.getItems().size(); i++) {
                        ((JunkFile) group.getItems().get(i)).setSelected(false);
                    }
                } else if (((BigFileItem) group).getState() == 0 || ((BigFileItem) group).getState() == -1) {  // unchecked or intermediate to checked
                    ((BigFileItem) group).setState(1);
                    // select all files in group
                    for (int i = 0; i < group.getItems().size(); i++) {
                        ((JunkFile) group.getItems().get(i)).setSelected(true);
                    }
                }
                ((BigFileCleanActivity) context).updateCleanButton(selectedSize());
                // Group state was set directly above, so only a redraw is needed here, not
                // updateGroupState.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindChildViewHolder(BigFileChildViewHolder holder, int flatPosition,
                                      ExpandableItem group, final int childPosition) {

        // The child is read by position from the group bound to this row.
        final JunkFile jf = ((BigFileItem) group).getItems().get(childPosition);

        ScanStatsHelper.showIcon(context, new File(jf.getPath()), holder.iconView);
        ScanStatsHelper.showPreview(context, new File(jf.getPath()),
                holder.iconView);
        holder.nameText.setText(jf.getName());

        StorageSize stat = StorageUtil.convertStorageSize(jf.getSize());
        holder.sizeText.setText(stat.value + stat.suffix);

        if (jf.isSelected()) {
            holder.checkBox.setImageResource(R.drawable.ic_checkbox_check);
        } else {
            holder.checkBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // childPosition can point past the end after a deletion and before the rows are
                // rebound; that IndexOutOfBoundsException is caught and the click is ignored.
                try {
                    if (jf.isSelected()) {
                        ((JunkFile) group.getItems().get(childPosition)).setSelected(false);
                    } else {
                        ((JunkFile) group.getItems().get(childPosition)).setSelected(true);
                    }
                    // Recomputes the group's checkbox state, updates the clean button with the new
                    // selected total and redraws.
                    updateGroupState(group);
                } catch(IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        // Tapping the row, rather than its checkbox, opens the file dialog for this child.
        holder.itemLayout.setOnClickListener( v-> onFileClicked(jf, group, childPosition, v));

    }

    /**
     * Adds up the stored group sizes, not the child file sizes, so it depends on deleteFile
     * keeping each group size current.
     */
    public long totalSize() {
        long totalSize = 0;
        for (int index = 0; index < getGroups().size(); index++) {
            totalSize += ((BigFileItem) getGroups().get(index)).getSize();
        }
        return totalSize;
    }

    /**
     * Adds up the sizes of selected files across all groups; for example, group A with a selected
     * 10 MB file and an unselected 5 MB file plus group B with a selected 2 MB file gives 12 MB.
     */
    public long selectedSize() {
        long selectedSize = 0;
        for (int index = 0; index < getGroups().size(); index++) {
            ExpandableItem group = (ExpandableItem) getGroups().get(index);
            for (int index_ = 0; index_ < group.getItems().size(); index_++) {
                if (((JunkFile)group.getItems().get(index_)).isSelected()) {
                    selectedSize += ((JunkFile) group.getItems().get(index_)).getSize();
                }
            }
        }
        return selectedSize;
    }

    /**
     * Counts the selected children and sets the state. Three children with two selected give -1,
     * three selected give 1 and none give 0. It then refreshes the clean button and redraws the
     * list.
     */
    public final void updateGroupState(ExpandableItem group) {
        int count = 0;
        for (int index_ = 0; index_ < group.getItems().size(); index_++) {
            if (((JunkFile) group.getItems().get(index_)).isSelected()) {
                count++;
            }
        }
        if (count == group.getItems().size()) {
            ((BigFileItem) group).setState(1);
        } else if (count == 0) {
            ((BigFileItem) group).setState(0);
        } else if (count < group.getItems().size()) {
            ((BigFileItem) group).setState(-1);
        }
        ((BigFileCleanActivity) context).updateCleanButton(selectedSize());
        notifyDataSetChanged();
    }
}
