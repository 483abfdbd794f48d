/*
 * Lists large files grouped by category in an expandable list, with a checkbox on each file and
 * each group. The user can delete a single file through a details dialog. A group's check state is
 * an int with three values: 1 when all children are checked, 0 when none are, and -1 when some
 * are. It is kept in step with the children both ways: a group tap sets every child, and a child
 * tap recounts the group. After each change the hosting activity, which must be a
 * BigFileCleanActivity, gets the new checked byte total or, after a delete, the new overall size,
 * and the whole list is rebound.
 */
package com.tools.bigfileclean.adapter;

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
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.tools.bigfileclean.bean.Child;
import com.tools.bigfileclean.bean.ChildViewHolder;
import com.tools.bigfileclean.bean.Group;
import com.tools.bigfileclean.bean.GroupViewHolder;
import com.tools.bigfileclean.preview.IconPreview;
import com.tools.bigfileclean.rxoperations.DeleteFile;
import com.tools.bigfileclean.ui.BigFileCleanActivity;

import java.io.File;
import java.util.List;

public class ExpandableAdapter extends ExpandableRecyclerViewAdapter<GroupViewHolder, ChildViewHolder> {
    private final Context context;

    public ExpandableAdapter(List<? extends ExpandableGroup> groups, Context context) {
        super(groups);
        this.context = context;
    }

    /**
     * Sums the sizes of checked children across all groups. For example, checked files of 10 and
     * 30 in one group and 5 in another give 45.
     */
    public long getTotalCheckableMemory() {
        long checkedMemory = 0;
        for (int i = 0; i < getGroups().size(); i++) {
            ExpandableGroup group = getGroups().get(i);
            for (int j = 0; j < group.getItems().size(); j++) {
                if (((Child) group.getItems().get(j)).isChecked())
                    checkedMemory += ((Child) group.getItems().get(j)).getFileSize();
            }
        }
        return checkedMemory;
    }

    /**
     * Adds the stored group sizes, not the child sizes. It therefore matches the children only
     * while each group size is reduced along with them, as confirmDelete does.
     */
    public long getTotalMemory() {
        long totalMemory = 0;
        for (int i = 0; i < getGroups().size(); i++) {
            totalMemory += ((Group) getGroups().get(i)).getGroupSize();
        }
        return totalMemory;
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_bigfile_child, parent, false);

        return new ChildViewHolder(view);
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_bigfile_group, parent, false);

        return new GroupViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(final ChildViewHolder holder, int flatPosition, final ExpandableGroup group, final int childIndex) {
        // Every child is cast to Child, so the groups given to the constructor must be Group
        // instances holding only Child items.
        final Child child = (Child) ((Group) group).getItems().get(childIndex);

        IconPreview.loadFromRes(
                context,
                new File(child.getFilePath()),
                holder.ivFileIcon);

        IconPreview.getFileIcon(
                context,
                new File(child.getFilePath()),
                holder.ivFileIcon);

        holder.tvFileName.setText(child.getFileName());

        StorageSize storageSize = StorageUtil.convertStorageSize(child.getFileSize());
        holder.tvFileSize.setText(storageSize.value + storageSize.suffix);


        if (child.isChecked()) {
            holder.ivChildBox.setImageResource(R.drawable.ic_checkbox_check);
        } else {
            holder.ivChildBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        }


        // The listener keeps the childIndex from bind time. If that index no longer fits the list,
        // the IndexOutOfBoundsException is only printed, and neither the child nor the group state
        // changes.
        holder.ivChildBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (child.isChecked()) {
                        ((Child) group.getItems().get(childIndex)).setChecked(false);
                    } else {
                        ((Child) group.getItems().get(childIndex)).setChecked(true);
                    }
                    updateGroupChecked(group);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });

        holder.llDetails.setOnClickListener(v -> onDetailsClick(child, group, childIndex, v));
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        Group bigFileGroup = ((Group) group);

        // The first group gets no top margin, and every later group gets an 8-pixel top margin.
        if (bigFileGroup.getGroupIndex() == 0) {
            ((LinearLayout.LayoutParams) holder.llHeadLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
        } else {
            ((LinearLayout.LayoutParams) holder.llHeadLayout.getLayoutParams()).setMargins(0, 8, 0, 0);
        }
        holder.ivGroupIcon.setBackgroundResource(bigFileGroup.getIconResId());
        holder.tvGroupName.setText(group.getTitle());

        StorageSize storageSize = StorageUtil.convertStorageSize(((Group) group).getGroupSize());
        holder.tvGroupSize.setText(storageSize.value + storageSize.suffix);

        // Any value other than 1 or 0, which is -1 when set by updateGroupChecked, shows the
        // intermediate box.
        if (((Group) group).isChecked() == 1) {
            holder.ivGroupBox.setImageResource(R.drawable.ic_checkbox_check);
        } else if (((Group) group).isChecked() == 0) {
            holder.ivGroupBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        } else {
            holder.ivGroupBox.setImageResource(R.drawable.ic_checkbox_intermediate);
        }

        // A checked group clears all its children. An unchecked or partly checked group checks all
        // of them, so a partial state moves to full, not to empty.
        holder.ivGroupBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((Group) group).isChecked() == 1) {
                    ((Group) group).setChecked(0);
                    for (int i = 0; i < group.getItems().size(); i++) {
                        ((Child) group.getItems().get(i)).setChecked(false);
                    }
                } else {
                    if (((Group) group).isChecked() == 0 || ((Group) group).isChecked() == -1) {
                        ((Group) group).setChecked(1);
                        for (int i = 0; i < group.getItems().size(); i++) {
                            ((Child) group.getItems().get(i)).setChecked(true);
                        }
                    }
                }
                ((BigFileCleanActivity) context).updateCleanButtonText(getTotalCheckableMemory());
                // Rebinds all rows so the child boxes redraw to match the group.
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Recounts checked children to set the group state; for example, 2 of 3 checked gives -1 and 3
     * of 3 gives 1. An empty group passes the first test, since 0 equals 0, and becomes 1.
     */
    private void updateGroupChecked(ExpandableGroup group) {
        int count = 0;
        for (int i = 0; i < group.getItems().size(); i++) {
            if (((Child) group.getItems().get(i)).isChecked())
                count++;
        }
        if (count == group.getItems().size()) {
            ((Group) group).setChecked(1);
        } else if (count == 0) {
            ((Group) group).setChecked(0);
        } else if (count < group.getItems().size()) {
            ((Group) group).setChecked(-1);
        }
        ((BigFileCleanActivity) context).updateCleanButtonText(getTotalCheckableMemory());
        notifyDataSetChanged();
    }

    private void onDetailsClick(final Child child, final ExpandableGroup group, final int childIndex, View v) {
        showFileDialog(child, group, childIndex);
    }

    /**
     * Starts the delete and removes the child from its group. It then recomputes the group state
     * so that it reflects only the remaining children, and finally shrinks the group size by the
     * file's bytes.
     */
    private void confirmDelete(final Child child, final ExpandableGroup group, final int childIndex,
                               final AlertDialog dialog, View v) {
        String filePath = child.getFilePath();
        new DeleteFile(filePath).startDelete();
        try {
            // A failed removal is only printed, and the later steps still run.
            group.getItems().remove(childIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the removal, so the checked total sent to the activity no longer counts the
        // deleted file.
        updateGroupChecked(group);

        ((Group) group).setGroupSize(((Group) group).getGroupSize() - child.getFileSize());

        ((BigFileCleanActivity) context).updateTotalMemoryView(getTotalMemory());

        notifyDataSetChanged();

        dialog.dismiss();
    }

    /**
     * Builds the details dialog with the file's name, formatted size and path. Confirm deletes the
     * file and Cancel only closes the dialog.
     */
    private void showFileDialog(final Child child, final ExpandableGroup group, final int childIndex) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = View.inflate(context, R.layout.dialog_big_file, null);

        final TextView fileNameView = view.findViewById(R.id.tvFileName);
        final TextView fileSizeView = view.findViewById(R.id.tvFileSize);
        final TextView filePathView = view.findViewById(R.id.tvFilePath);
        final TextView confirmView = view.findViewById(R.id.tvConfirm);
        final TextView cancelView = view.findViewById(R.id.tvCancel);

        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        // getWindow can return null, so the background and title settings are applied only when a
        // window exists. Both run before show().
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        fileNameView.setText(child.getFileName());

        StorageSize storageSize = StorageUtil.convertStorageSize(child.getFileSize());
        // Joins the value and suffix from StorageUtil, then fills the file_size resource format
        // with the result.
        fileSizeView.setText(context.getString(R.string.file_size, storageSize.value + storageSize.suffix));

        filePathView.setText(context.getString(R.string.file_path, child.getFilePath()));

        confirmView.setOnClickListener(v -> confirmDelete(child, group, childIndex, dialog, v));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        if (!dialog.isShowing())
            dialog.show();
    }
}
