/*
 * Shows junk categories as expandable groups whose children are individual junk entries, each with
 * a size and a checkbox. A group carries a three-way state (1 all checked, 0 none, -1 some). That
 * state is recomputed from the children after a child toggle, or pushed down to every child after
 * a group toggle. Either way the checked total is sent to the hosting JunkCleanActivity and the
 * whole list is redrawn. Children flagged as apps show an indicator instead of a checkbox, and
 * tapping them opens a dialog that leads to the system settings page for that package.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.tools.junkclean.ui.JunkCleanActivity;

import java.util.List;

public class JunkCleanAdapter extends ExpandableRecyclerAdapter<JunkGroupViewHolder,
        JunkChildViewHolder> {

    public final Context context;

    public JunkCleanAdapter(List<? extends ExpandableItem> groupItems, Context context) {
        super(groupItems);
        this.context = context;
    }

    @Override
    public JunkGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_junk_clean_group, parent, false);
        return new JunkGroupViewHolder(view);
    }

    @Override
    public JunkChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_junk_clean_child, parent, false);
        return new JunkChildViewHolder(view);
    }

    /**
     * A full group (1) clears itself and all children; an empty (0) or partial (-1) group checks
     * everything, so a partial group goes straight to all checked. Other state values change
     * nothing but still refresh the size.
     */
    private void onGroupCheckToggled(JunkCategory category, ExpandableItem item,
                                     View ignoredView) {
        if (category.getCheckState() == 1) {
            category.setCheckState(0);
            // The loop bound comes from item and the writes go to category; both refer to the same
            // group object passed in by the bind method.
            for (int j = 0; j < item.getItems().size(); j++) {
                ((JunkItem) category.getItems().get(j)).setChecked(false);
            }
        } else if (category.getCheckState() == 0 || category.getCheckState() == -1) {
            category.setCheckState(1);
            for (int j = 0; j < item.getItems().size(); j++) {
                ((JunkItem) category.getItems().get(j)).setChecked(true);
            }
        }

        ((JunkCleanActivity) context).updateSelectedSize(getSelectedSize());
        notifyDataSetChanged();
    }

    @Override
    public void onBindGroupViewHolder(JunkGroupViewHolder holder, int flatPosition,
                                      ExpandableItem group) {
        JunkCategory category = (JunkCategory) group;
        // Only the first category sits flush; later ones get an 8-pixel top margin, since
        // setMargins takes pixels.
        if (category.getIndex() == 0) {
            ((LinearLayout.LayoutParams) holder.container.getLayoutParams())
                    .setMargins(0, 0, 0, 0);
        } else {
            ((LinearLayout.LayoutParams) holder.container.getLayoutParams())
                    .setMargins(0, 8, 0, 0);
        }

        // A category of size 0 is forced to unchecked without touching its children's flags.
        if (category.getSize() == 0) {
            category.setCheckState(0);
        }

        holder.tvTitle.setText(category.getTitle());
        final StorageSize formatted =
                StorageUtil.convertStorageSize(category.getSize());
        holder.tvSize.setText(formatted.value + formatted.suffix);
        if (category.getCheckState() == 1)
            holder.ivCheck.setImageResource(R.drawable.ic_checkbox_check);
        else if (category.getCheckState() == 0)
            holder.ivCheck.setImageResource(R.drawable.ic_checkbox_uncheck);
        else {
            // Any state other than 1 or 0 shows the intermediate icon.
            holder.ivCheck.setImageResource(R.drawable.ic_checkbox_intermediate);
        }

        holder.ivCheck.setOnClickListener(v -> onGroupCheckToggled(category, group, v));
    }

    private void onChildCheckToggled(JunkItem item, JunkCategory category, int childIndex,
                                     View ignoredView) {

        // The flag is flipped on the list entry at childIndex, which is the same bound item, then
        // the group state is rebuilt.
        if (item.isChecked()) {
            ((JunkItem) category.getItems().get(childIndex)).setChecked(false);
        } else {
            ((JunkItem) category.getItems().get(childIndex)).setChecked(true);
        }

        updateGroupState(category);
    }

    // Derives the group state from its children: 1 all checked, 0 none, -1 some.
    public final void updateGroupState(ExpandableItem group) {
        JunkCategory category = (JunkCategory) group;
        // Example: 3 children with 2 checked gives -1; an empty category has 0 checked out of 0
        // and so counts as all checked (1).
        int checked = 0;
        for (int i = 0; i < category.getItems().size(); i++) {
            if (((JunkItem) category.getItems().get(i)).isChecked()) {
                checked = checked + 1;
            }
        }

        if (checked == category.getItems().size()) {
            category.setCheckState(1);
        } else if (checked == 0) {
            category.setCheckState(0);
        } else if (checked < category.getItems().size()) {
            category.setCheckState(-1);
        }

        ((JunkCleanActivity) context).updateSelectedSize(getSelectedSize());
        notifyDataSetChanged();
    }

    private void onChildClick(JunkItem item, ExpandableItem group, int childIndex,
                              View ignoredView) {
        if (item.isApp()) {
            showDeleteDialog(item, group, childIndex);
        }
    }

    @Override
    public void onBindChildViewHolder(JunkChildViewHolder holder, int flatPosition,
                                      ExpandableItem group,
                                      int childIndex) {
        JunkCategory category = (JunkCategory) group;
        final JunkItem item = (JunkItem) category.getItems().get(childIndex);

        // App entries hide the checkbox and show the indicator; both branches set visibility
        // because holders are reused.
        if (item.isApp()) {
            holder.ivCheck.setVisibility(View.GONE);
            holder.appIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.appIndicator.setVisibility(View.GONE);
        }

        holder.ivIcon.setImageDrawable(item.getIcon());
        holder.tvName.setText(item.getName());
        final StorageSize formatted =
                StorageUtil.convertStorageSize(item.getSize());
        holder.tvSize.setText(formatted.value + formatted.suffix);
        if (item.isChecked()) {
            holder.ivCheck.setImageResource(R.drawable.ic_checkbox_check);
        } else {
            holder.ivCheck.setImageResource(R.drawable.ic_checkbox_uncheck);
        }

        holder.ivCheck.setOnClickListener(v -> onChildCheckToggled(item, category, childIndex, v));
        // Tapping the row does something only for app entries, which open the dialog.
        holder.itemRoot.setOnClickListener(v -> onChildClick(item, group, childIndex, v));
    }

    /**
     * Sums child sizes rather than category sizes, counting only checked children across all
     * groups.
     */
    public long getSelectedSize() {
        long totalSize = 0;
        for (int i = 0; i < getGroups().size(); i++) {
            ExpandableItem group = (ExpandableItem) getGroups().get(i);
            for (int c = 0; c < group.getItems().size(); c++) {
                if (((JunkItem) group.getItems().get(c)).isChecked())
                    totalSize += ((JunkItem) group.getItems().get(c)).getSize();
            }
        }

        return totalSize;
    }

    /**
     * Uses each category's stored size, which onDialogConfirm reduces when an entry is removed.
     */
    public long getTotalSize() {
        long totalSize = 0;
        for (int i = 0; i < getGroups().size(); i++) {
            totalSize += ((JunkCategory) getGroups().get(i)).getSize();
        }
        return totalSize;
    }

    public final void showDeleteDialog(JunkItem item, ExpandableItem group, int childPosition) {
        // Non-app entries get no dialog, so the check in onChildClick is repeated here.
        if (!item.isApp()) {
            return;
        }

        JunkCategory category = (JunkCategory) group;
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        View inflate = View.inflate(context, R.layout.dialog_junk_clean, null);

        TextView tvFileName = inflate.findViewById(R.id.tvFileName);
        TextView tvFileSize = inflate.findViewById(R.id.tvFileSize);
        TextView tvFilePath = inflate.findViewById(R.id.tvFilePath);
        TextView tvConfirm = inflate.findViewById(R.id.tvConfirm);
        TextView tvCancel = inflate.findViewById(R.id.tvCancel);

        builder.setView(inflate);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();

        // Background and title are adjusted after create() but before show(); when the window is
        // null the dialog keeps its default look.
        Window window = alertDialog.getWindow();

        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        tvFileName.setText(item.getName());
        final StorageSize formatted = StorageUtil.convertStorageSize(item.getSize());
        // The formatted size, value followed by suffix, fills the file_size string resource.
        tvFileSize.setText(context.getString(R.string.file_size,
                formatted.value + formatted.suffix));
        tvFilePath.setMovementMethod(new ScrollingMovementMethod());

        if (item.isApp()) {
            tvFilePath.setVisibility(View.GONE);
        }

        tvConfirm.setOnClickListener(v -> onDialogConfirm(item, alertDialog, category, childPosition, v));
        tvCancel.setOnClickListener(v -> dismissDialog(alertDialog, v));

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    private void onDialogConfirm(JunkItem item, AlertDialog alertDialog, JunkCategory category, int childPosition, View ignoredView) {
        if (item.isApp()) {
            try {
                // Opens the system details page for the entry's package; if no activity handles
                // that action, the general application list in settings is opened instead.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + item.getPackageName()));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent("android.settings" +
                        ".MANAGE_APPLICATIONS_SETTINGS");
                context.startActivity(intent);
            }
        }

        if (item.isApp()) {
            alertDialog.dismiss();
        } else {
            try {
                // For non-app entries the child is removed by position and the group state and
                // selected size are recomputed; then the category size is reduced by the entry's
                // size and the new total is reported.
                category.getItems().remove(childPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateGroupState(category);
            category.setSize(category.getSize() - item.getSize());
            ((JunkCleanActivity) context).updateTotalSize(getTotalSize());
            notifyDataSetChanged();
            alertDialog.dismiss();
        }
    }

    /**
     * Closes the dialog without any change to the list.
     */
    public static void dismissDialog(AlertDialog alertDialog, View ignoredView) {
        alertDialog.dismiss();
    }

}
