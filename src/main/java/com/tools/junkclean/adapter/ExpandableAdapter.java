/*
 * Shows junk-cleaning results as a two-level expandable list of JunkGroup rows, each holding
 * JunkChild rows, with a checkbox on each row. A group's checked value is tri-state: 1 means all
 * children are checked, 0 none and -1 some. It is recomputed from the children after each child
 * toggle or deletion, and pushed down to every child when the group box is tapped. After each
 * change the adapter sends the checked byte total to the hosting JunkCleanActivity and redraws the
 * whole list. A child's details row opens a dialog whose confirm button cleans that item, removes
 * it from its group and lowers the group size.
 */
package com.tools.junkclean.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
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
import com.tools.junkclean.bean.ChildViewHolder;
import com.tools.junkclean.bean.CommonPathSize;
import com.tools.junkclean.bean.GroupViewHolder;
import com.tools.junkclean.bean.JunkChild;
import com.tools.junkclean.bean.JunkGroup;
import com.tools.junkclean.rx.DeleteFile;
import com.tools.junkclean.ui.JunkCleanActivity;

import java.util.List;

public class ExpandableAdapter extends ExpandableRecyclerViewAdapter<GroupViewHolder, ChildViewHolder> {

    /**
     * Used to build the delete dialog and cast to JunkCleanActivity for every callback, so it must
     * be that activity.
     */
    private final Context context;

    public ExpandableAdapter(List<? extends ExpandableGroup> groups, Context context) {
        super(groups);
        this.context = context;
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_clean_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_clean_child, parent, false);
        return new ChildViewHolder(view);
    }

    /**
     * Maps the checked count to the tri-state. Example: 3 items with 2 checked gives -1, with 3
     * checked gives 1, and with 0 checked gives 0. An empty group matches the first test (0 == 0)
     * and is marked 1.
     */
    private void refreshGroupState(ExpandableGroup group) {
        int count = 0;
        for (int i = 0; i < group.getItems().size(); i++) {
            JunkChild child1 = (JunkChild) group.getItems().get(i);
            if (child1.isChecked()) {
                count++;
            }
        }
        if (count == group.getItems().size()) {
            ((JunkGroup) group).setChecked(1);
        } else if (count == 0) {
            ((JunkGroup) group).setChecked(0);
        } else if (count < group.getItems().size()) {
            ((JunkGroup) group).setChecked(-1);
        }
        ((JunkCleanActivity) context).updateCleanButtonText(getTotalCheckableMemory());
        notifyDataSetChanged();
    }

    private String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Flips the item stored at position in the group's list. position is the childIndex captured
     * at bind time, and it stays current because every list change calls notifyDataSetChanged and
     * so rebinds the rows.
     */
    private void toggleChildChecked(JunkChild child, ExpandableGroup group, int position, View v) {
        if (child.isChecked()) {
            ((JunkChild) group.getItems().get(position)).setChecked(false);
        } else {
            ((JunkChild) group.getItems().get(position)).setChecked(true);
        }
        refreshGroupState(group);
    }

    private void onDetailsClick(JunkChild child, ExpandableGroup group, int position, View v) {
        showDeleteDialog(child, group, position);
    }

    /**
     * Tapping a fully checked group unchecks it and all its children. From 0 or -1 it checks
     * everything.
     */
    private void toggleGroupChecked(ExpandableGroup group, View v) {
        if (((JunkGroup) group).isChecked() == 1) {
            ((JunkGroup) group).setChecked(0);
            for (int i = 0; i < group.getItems().size(); i++) {
                ((JunkChild) group.getItems().get(i)).setChecked(false);
            }
        } else if (((JunkGroup) group).isChecked() == 0 || ((JunkGroup) group).isChecked() == -1) {
            ((JunkGroup) group).setChecked(1);
            for (int i = 0; i < group.getItems().size(); i++) {
                ((JunkChild) group.getItems().get(i)).setChecked(true);
            }
        }
        ((JunkCleanActivity) context).updateCleanButtonText(getTotalCheckableMemory());
        notifyDataSetChanged();
    }

    /**
     * Dispatch by item kind: system cache goes to the activity's cleanSystemMemory, memory cache
     * to cleanMemory, and anything else to DeleteFile. DeleteFile gets true as its flag unless the
     * group index is 0 or 2.
     */
    private void confirmDelete(JunkChild child, ExpandableGroup group, AlertDialog dialog, int position, View v) {
        if (child.isSystemCache()) {
            ((JunkCleanActivity) context).cleanSystemMemory();
        } else if (child.isMemoryCache()) {
            ((JunkCleanActivity) context).cleanMemory();
        } else {
            if (!(((JunkGroup) group).getGroupIndex() == 0 || ((JunkGroup) group).getGroupIndex() == 2)) {
                new DeleteFile(child, true).startDelete();
            } else {
                new DeleteFile(child, false).startDelete();
            }
        }
        // A system cache item on Android R and later keeps its row, and only the dialog closes.
        if (child.isSystemCache() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dialog.dismiss();
        } else {
            try {
                // If removal throws, the exception is printed and the state refresh and size
                // update below still run.
                group.getItems().remove(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Recomputes the tri-state from the remaining items and updates the button total. It
            // then subtracts the child's bytes from the group size, and the total view shows the
            // new sum of group sizes.
            refreshGroupState(group);
            ((JunkGroup) group).setGroupSize(((JunkGroup) group).getGroupSize() - child.getJunkMemory());
            ((JunkCleanActivity) context).updateTotalMemoryView(getTotalMemory());
            notifyDataSetChanged();
            dialog.dismiss();
        }
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void showDeleteDialog(JunkChild child, ExpandableGroup group, int position) {
        // Such items get no dialog, and their checkbox is hidden in onBindChildViewHolder.
        if (child.isSystemCache() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootView = View.inflate(context, R.layout.dialog_junk_clean, null);

        TextView tvFileName = rootView.findViewById(R.id.tvFileName);
        TextView tvFileSize = rootView.findViewById(R.id.tvFileSize);
        TextView tvFilePath = rootView.findViewById(R.id.tvFilePath);
        TextView tvConfirm = rootView.findViewById(R.id.tvConfirm);
        TextView tvCancel = rootView.findViewById(R.id.tvCancel);

        builder.setView(rootView);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();

        Window d = dialog.getWindow();
        if (d != null) {
            d.setBackgroundDrawableResource(android.R.color.transparent);
            d.requestFeature(Window.FEATURE_NO_TITLE);
        }

        tvFileName.setText(child.getJunkTitle());
        StorageSize storageSize = StorageUtil.convertStorageSize(child.getJunkMemory());
        tvFileSize.setText(context.getString(R.string.file_size, storageSize.value + storageSize.suffix));
        tvFilePath.setMovementMethod(new ScrollingMovementMethod());

        if (child.isSystemCache() || child.isMemoryCache()) {
            tvFilePath.setVisibility(View.GONE);
        } else {
            List<CommonPathSize> paths = child.getAppCachePath();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < paths.size(); i++) {
                // Shows each path relative to the external storage root by cutting that root's
                // length off the front. Example: "/storage/emulated/0/Android/data/x/cache"
                // becomes "/Android/data/x/cache". Each path must be at least as long as the root,
                // or substring throws.
                stringBuilder.append(paths.get(i).getFilePath().substring(getExternalStoragePath().length()));
                // Adds a separator between entries only, with none after the last one.
                if (paths.size() > 1 && i < paths.size() - 1) {
                    stringBuilder.append(System.getProperty("line.separator"));
                }
            }
            tvFilePath.setText(context.getString(R.string.file_path, stringBuilder));
        }

        // The lambda captures position from bind time, so confirmDelete removes that index from
        // the group's list.
        tvConfirm.setOnClickListener(v -> confirmDelete(child, group, dialog, position, v));

        tvCancel.setOnClickListener(v -> dismissDialog(dialog, v));

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sums getJunkMemory over checked children in every group. This is the figure passed to the
     * activity's clean button text.
     */
    public long getTotalCheckableMemory() {
        long totalSize = 0;
        for (int i = 0; i < getGroups().size(); i++) {
            ExpandableGroup group = (ExpandableGroup) getGroups().get(i);
            for (int j = 0; j < group.getItems().size(); j++) {
                if (((JunkChild) group.getItems().get(j)).isChecked()) {
                    totalSize = totalSize + ((JunkChild) group.getItems().get(j)).getJunkMemory();
                }
            }
        }
        return totalSize;
    }

    /**
     * Sums the stored groupSize fields rather than the children, so it includes the subtractions
     * made in confirmDelete.
     */
    public long getTotalMemory() {
        long totalSize = 0;
        for (int i = 0; i < getGroups().size(); i++) {
            totalSize = totalSize + ((JunkGroup) getGroups().get(i)).getGroupSize();
        }
        return totalSize;
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        final JunkChild child = (JunkChild) ((JunkGroup) group).getItems().get(childIndex);
        holder.ivJunkIcon.setImageDrawable(child.getJunkIcon());
        holder.tvJunkTitle.setText(child.getJunkTitle());
        StorageSize storageSize = StorageUtil.convertStorageSize(child.getJunkMemory());
        holder.tvJunkSize.setText(storageSize.value + storageSize.suffix);

        // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not shift.
        if (child.isSystemCache() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            holder.ivChildBox.setVisibility(View.INVISIBLE);
        } else {
            holder.ivChildBox.setVisibility(View.VISIBLE);
        }

        if (child.isChecked()) {
            holder.ivChildBox.setImageResource(R.drawable.ic_checkbox_check);
        } else {
            holder.ivChildBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        }

        holder.ivChildBox.setOnClickListener(v -> toggleChildChecked(child, group, childIndex, v));

        holder.llDetails.setOnClickListener(v -> onDetailsClick(child, group, childIndex, v));
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        // setMargins takes pixels: the first group has no top gap and every later group gets 8 px.
        if (((JunkGroup) group).getGroupIndex() == 0) {
            ((LinearLayout.LayoutParams) holder.llHeadLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
        } else {
            ((LinearLayout.LayoutParams) holder.llHeadLayout.getLayoutParams()).setMargins(0, 8, 0, 0);
        }

        holder.tvGroupName.setText(group.getTitle());
        StorageSize storageSize = StorageUtil.convertStorageSize(((JunkGroup) group).getGroupSize());
        holder.tvGroupSize.setText(storageSize.value + storageSize.suffix);

        // A group with zero size is forced to unchecked here, whatever tri-state was computed
        // before.
        if (((JunkGroup) group).getGroupSize() == 0) {
            ((JunkGroup) group).setChecked(0);
        }

        if (((JunkGroup) group).isChecked() == 1) {
            holder.ivGroupBox.setImageResource(R.drawable.ic_checkbox_check);
        } else if (((JunkGroup) group).isChecked() == 0) {
            holder.ivGroupBox.setImageResource(R.drawable.ic_checkbox_uncheck);
        } else {
            holder.ivGroupBox.setImageResource(R.drawable.ic_checkbox_intermediate);
        }

        holder.ivGroupBox.setOnClickListener(v -> toggleGroupChecked(group, v));
    }

}
