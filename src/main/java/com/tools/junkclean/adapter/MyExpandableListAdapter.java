/*
 * Drives a five-section expandable list of junk-clean results. Each group header shows a title, a
 * formatted total size and a three-state checkbox, and each child row shows one AllData entry's
 * icon, name and cache size. In groups 1 to 4 a child's checked state is kept in three places that
 * must agree: the AllData item, that group's parallel Boolean list, and the group's checkbox
 * status. Every selection change reports the affected size to
 * JunkCleanActivity.updateSelectedMemory, so the activity's running total tracks the sum of
 * checked children. Group 0 rows have no checkbox.
 */
package com.tools.junkclean.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;
import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;
import com.tools.junkclean.bean.AllData;
import com.tools.junkclean.bean.Group;
import com.tools.junkclean.ui.JunkCleanActivity;

import java.util.ArrayList;
import java.util.List;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Group headers by position; index i pairs with childData index i, so both lists must be the
     * same length.
     */
    private final ArrayList<Group> groups;
    /**
     * Children of each group, with the outer index being the group position; only positions 0 to 4
     * get a row layout.
     */
    private final ArrayList<List<AllData>> childData;
    /**
     * Checked flags for group 1 children, indexed by child position; it needs at least as many
     * entries as that group has children, because getChildView reads it by position.
     */
    private final ArrayList<Boolean> appCacheChecked;
    /**
     * Checked flags for group 2 children, indexed the same way as appCacheChecked.
     */
    private final ArrayList<Boolean> residualCacheChecked;
    private final JunkCleanActivity activity;
    /**
     * Checked flags for group 3 children, indexed by child position.
     */
    private final ArrayList<Boolean> apkChecked;
    /**
     * Checked flags for group 4 children, indexed by child position.
     */
    private final ArrayList<Boolean> dataCacheChecked;
    /**
     * Scratch counter for updateGroupCheckState, which adds to its current value; each child
     * listener resets it to 0 before calling.
     */
    private int selectedCount = 0;

    public MyExpandableListAdapter(JunkCleanActivity activity,
                                   ArrayList<Group> groups,
                                   ArrayList<List<AllData>> childData,
                                   ArrayList<Boolean> appCacheChecked,
                                   ArrayList<Boolean> residualCacheChecked,
                                   ArrayList<Boolean> apkChecked,
                                   ArrayList<Boolean> dataCacheChecked) {
        this.activity = activity;
        this.groups = groups;
        this.childData = childData;
        this.appCacheChecked = appCacheChecked;
        this.residualCacheChecked = residualCacheChecked;
        this.apkChecked = apkChecked;
        this.dataCacheChecked = dataCacheChecked;
    }

    /**
     * Throws IndexOutOfBoundsException for a group or child position outside childData.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    /**
     * The id is only the position inside its group, so the same id appears in several groups.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Each of groups 0 to 4 gets its own view type, so the list only recycles a row into the same
     * group. Groups 1, 2 and 4 inflate the same layout but tag different holder classes; mixing
     * them would make the holder cast in getChildView fail. Positions above 4 share type 4.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 4;
        }
    }

    /**
     * Must equal the number of distinct values getChildType returns, 0 through 4.
     */
    @Override
    public int getChildTypeCount() {
        return 5;
    }

    /**
     * A new row inflates its layout and stores its views in a holder tag, and a recycled row takes
     * the holder back from its tag. A group position above 4 matches no branch, and convertView is
     * returned as passed, which may be null.
     */
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (groupPosition == 0) {
            SysCacheHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.activity_junkclean_syscache_row, null);
                holder = new SysCacheHolder();
                holder.icon = convertView.findViewById(R.id.iv_app_icon);
                holder.name = convertView.findViewById(R.id.tv_app_name);
                holder.memory = convertView.findViewById(R.id.tv_app_memory);
                convertView.setTag(holder);
            } else {
                holder = (SysCacheHolder) convertView.getTag();
            }
            holder.packageName = ((AllData) getChild(groupPosition, childPosition)).getPackageName();
            holder.icon.setImageDrawable(((AllData) getChild(groupPosition, childPosition)).getAppIcon());
            holder.name.setText(((AllData) getChild(groupPosition, childPosition)).getAppName());
            // convertStorageSize splits the raw size into a value and a suffix, which are joined
            // for display on the next line.
            holder.storageSize = StorageUtil.convertStorageSize(((AllData) getChild(groupPosition, childPosition)).getCacheSize());
            holder.memory.setText(holder.storageSize.value + holder.storageSize.suffix);
        } else if (groupPosition == 1) {
            AppCacheHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.activity_junkclean_appcache_row, null);
                holder = new AppCacheHolder();
                holder.icon = convertView.findViewById(R.id.iv_app_icon);
                holder.name = convertView.findViewById(R.id.tv_app_name);
                holder.memory = convertView.findViewById(R.id.tv_app_memory);
                holder.checkBox = convertView.findViewById(R.id.cbCheckBox);
                convertView.setTag(holder);
            } else {
                holder = (AppCacheHolder) convertView.getTag();
                // Detach the listener bound for the row's previous position before setChecked
                // below; otherwise restoring a recycled checkbox would fire that old listener and
                // toggle the wrong child and total.
                holder.checkBox.setOnCheckedChangeListener(null);
            }
            holder.packageName = ((AllData) getChild(groupPosition, childPosition)).getPackageName();
            holder.icon.setImageDrawable(((AllData) getChild(groupPosition, childPosition)).getAppIcon());
            holder.name.setText(((AllData) getChild(groupPosition, childPosition)).getAppName());
            holder.storageSize = StorageUtil.convertStorageSize(((AllData) getChild(groupPosition, childPosition)).getCacheSize());
            holder.memory.setText(holder.storageSize.value + holder.storageSize.suffix);
            // The state comes from the parallel list, not the view, because a recycled checkbox
            // still shows whatever state it had last.
            holder.checkBox.setChecked(appCacheChecked.get(childPosition));
            // On toggle, the child's size is added to or taken from the activity total, the state
            // is stored in both AllData and appCacheChecked, and the group checkbox is then
            // recomputed.
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (isChecked) {
                    activity.updateSelectedMemory(childData.get(groupPosition).get(childPosition).getCacheSize(), true);
                    // Reset because updateGroupCheckState counts upward from the current value;
                    // without it, counts from earlier toggles would pile up and skew the group
                    // status.
                    selectedCount = 0;
                    childData.get(groupPosition).get(childPosition).setChecked(true);
                    appCacheChecked.set(childPosition, true);
                    notifyDataSetChanged();

                } else {
                    activity.updateSelectedMemory(childData.get(groupPosition).get(childPosition).getCacheSize(), false);
                    selectedCount = 0;
                    childData.get(groupPosition).get(childPosition).setChecked(false);
                    appCacheChecked.set(childPosition, false);
                    notifyDataSetChanged();

                }
                // Runs after the AllData flag is set, so the recount includes this change.
                updateGroupCheckState(groupPosition, childPosition);
            });
        } else if (groupPosition == 2) {
            // Same flow as group 1, with residualCacheChecked as the parallel list.
            ResidualCacheHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.activity_junkclean_appcache_row, null);
                holder = new ResidualCacheHolder();
                holder.icon = convertView.findViewById(R.id.iv_app_icon);
                holder.name = convertView.findViewById(R.id.tv_app_name);
                holder.memory = convertView.findViewById(R.id.tv_app_memory);
                holder.checkBox = convertView.findViewById(R.id.cbCheckBox);
                convertView.setTag(holder);
            } else {
                holder = (ResidualCacheHolder) convertView.getTag();
                holder.checkBox.setOnCheckedChangeListener(null);
            }
            holder.packageName = ((AllData) getChild(groupPosition, childPosition)).getPackageName();
            holder.icon.setImageDrawable(((AllData) getChild(groupPosition, childPosition)).getAppIcon());
            holder.name.setText(((AllData) getChild(groupPosition, childPosition)).getAppName());
            holder.storageSize = StorageUtil.convertStorageSize(((AllData) getChild(groupPosition, childPosition)).getCacheSize());
            holder.memory.setText(holder.storageSize.value + holder.storageSize.suffix);
            holder.checkBox.setChecked(residualCacheChecked.get(childPosition));
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (isChecked) {
                    activity.updateSelectedMemory(childData.get(groupPosition).get(childPosition).getCacheSize(), true);
                    selectedCount = 0;
                    childData.get(groupPosition).get(childPosition).setChecked(true);
                    residualCacheChecked.set(childPosition, true);
                    notifyDataSetChanged();
                } else {
                    activity.updateSelectedMemory(childData.get(groupPosition).get(childPosition).getCacheSize(), false);
                    selectedCount = 0;
                    childData.get(groupPosition).get(childPosition).setChecked(false);
                    residualCacheChecked.set(childPosition, false);
                    notifyDataSetChanged();
                }
                updateGroupCheckState(groupPosition, childPosition);
            });
        } else if (groupPosition == 3) {
            // Same flow as group 1, with its own layout, an extra text line filled from getAdVice,
            // and apkChecked as the parallel list.
            ApkHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.activity_junkclean_apk_row, null);
                holder = new ApkHolder();
                holder.icon = convertView.findViewById(R.id.iv_app_icon);
                holder.name = convertView.findViewById(R.id.tv_app_name);
                holder.versionName = convertView.findViewById(R.id.tv_version_name);
                holder.memory = convertView.findViewById(R.id.tv_app_memory);
                holder.checkBox = convertView.findViewById(R.id.cbCheckBox);
                convertView.setTag(holder);
            } else {
                holder = (ApkHolder) convertView.getTag();
                holder.checkBox.setOnCheckedChangeListener(null);
            }
            holder.packageName = ((AllData) getChild(groupPosition, childPosition)).getPackageName();
            holder.icon.setImageDrawable(((AllData) getChild(groupPosition, childPosition)).getAppIcon());
            holder.name.setText(((AllData) getChild(groupPosition, childPosition)).getAppName());
            holder.versionName.setText(((AllData) getChild(groupPosition, childPosition)).getAdVice());
            holder.storageSize = StorageUtil.convertStorageSize(((AllData) getChild(groupPosition, childPosition)).getCacheSize());
            holder.memory.setText(holder.storageSize.value + holder.storageSize.suffix);
            holder.checkBox.setChecked(apkChecked.get(childPosition));
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (isChecked) {
                    activity.updateSelectedMemory(childData.get(groupPosition).get(childPosition).getCacheSize(), true);
                    selectedCount = 0;
                    childData.get(groupPosition).get(childPosition).setChecked(true);
                    apkChecked.set(childPosition, true);
                    notifyDataSetChanged();
                } else {
                    activity.updateSelectedMemory(childData.get(groupPosition).get(childPosition).getCacheSize(), false);
                    selectedCount = 0;
                    childData.get(groupPosition).get(childPosition).setChecked(false);
                    apkChecked.set(childPosition, false);
                    notifyDataSetChanged();
                }
                updateGroupCheckState(groupPosition, childPosition);
            });
        } else if (groupPosition == 4) {
            // Same flow as group 1, with dataCacheChecked as the parallel list.
            DataCacheHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.activity_junkclean_appcache_row, null);
                holder = new DataCacheHolder();
                holder.icon = convertView.findViewById(R.id.iv_app_icon);
                holder.name = convertView.findViewById(R.id.tv_app_name);
                holder.memory = convertView.findViewById(R.id.tv_app_memory);
                holder.checkBox = convertView.findViewById(R.id.cbCheckBox);
                convertView.setTag(holder);
            } else {
                holder = (DataCacheHolder) convertView.getTag();
                holder.checkBox.setOnCheckedChangeListener(null);
            }
            holder.packageName = ((AllData) getChild(groupPosition, childPosition)).getPackageName();
            holder.icon.setImageDrawable(((AllData) getChild(groupPosition, childPosition)).getAppIcon());
            holder.name.setText(((AllData) getChild(groupPosition, childPosition)).getAppName());
            holder.storageSize = StorageUtil.convertStorageSize(((AllData) getChild(groupPosition, childPosition)).getCacheSize());
            holder.memory.setText(holder.storageSize.value + holder.storageSize.suffix);
            holder.checkBox.setChecked(dataCacheChecked.get(childPosition));
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (isChecked) {
                    activity.updateSelectedMemory(childData.get(groupPosition).get(childPosition).getCacheSize(), true);
                    selectedCount = 0;
                    childData.get(groupPosition).get(childPosition).setChecked(true);
                    dataCacheChecked.set(childPosition, true);
                    notifyDataSetChanged();
                } else {
                    activity.updateSelectedMemory(childData.get(groupPosition).get(childPosition).getCacheSize(), false);
                    selectedCount = 0;
                    childData.get(groupPosition).get(childPosition).setChecked(false);
                    dataCacheChecked.set(childPosition, false);
                    notifyDataSetChanged();
                }
                updateGroupCheckState(groupPosition, childPosition);
            });
        }
        return convertView;
    }

    /**
     * childData must hold an entry for every position in groups, or this throws.
     */
    public int getChildrenCount(int groupPosition) {
        return childData.get(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * The group count comes from groups alone, so childData has to be built to the same size.
     */
    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * All headers share one layout, so there is a single group type.
     */
    @Override
    public int getGroupType(int groupPosition) {
        return 0;
    }

    @Override
    public int getGroupTypeCount() {
        return 1;
    }

    /**
     * Always inflates a fresh header instead of reusing convertView, so the holder is rebuilt on
     * every call and never read back from the tag.
     */
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        convertView = View.inflate(activity, R.layout.group_head, null);
        GroupHolder holder = new GroupHolder();
        holder.title = convertView.findViewById(R.id.tv_group_name);
        holder.memory = convertView.findViewById(R.id.tv_group_memory);
        holder.arrow = convertView.findViewById(R.id.iv_group_arrow);
        holder.checkBox = convertView.findViewById(R.id.chk_group_checkbox);
        // Status 1 (all checked) clears every child; status 0 or -1 checks every child. mem sums
        // only the children whose state actually changes, so nothing is counted twice. For
        // example, with sizes 100, 200 and 300 where only 200 is checked, select-all adds 400.
        holder.checkBox.setOnClickListener(v -> {

            if (groups.get(groupPosition).getCheckBoxStatus() == 1) {
                long mem = 0;
                groups.get(groupPosition).setCheckBoxStatus(0);
                for (int i = 0; i < childData.get(groupPosition).size(); i++) {
                    if (childData.get(groupPosition).get(i).getChecked()) {
                        mem += childData.get(groupPosition).get(i).getCacheSize();
                    }
                    childData.get(groupPosition).get(i).setChecked(false);
                    // Group 0 has no parallel list, so only its AllData flags change.
                    switch (groupPosition) {
                        case 1:
                            appCacheChecked.set(i, false);
                            break;
                        case 2:
                            residualCacheChecked.set(i, false);
                            break;
                        case 3:
                            apkChecked.set(i, false);
                            break;
                        case 4:
                            dataCacheChecked.set(i, false);
                            break;
                    }
                }
                // A single combined update for the whole group rather than one per child.
                activity.updateSelectedMemory(mem, false);
                notifyDataSetChanged();
            } else {
                long mem = 0;
                groups.get(groupPosition).setCheckBoxStatus(1);
                for (int i = 0; i < childData.get(groupPosition).size(); i++) {
                    if (!childData.get(groupPosition).get(i).getChecked()) {
                        mem += childData.get(groupPosition).get(i).getCacheSize();
                    }
                    childData.get(groupPosition).get(i).setChecked(true);
                    switch (groupPosition) {
                        case 1:
                            appCacheChecked.set(i, true);
                            break;
                        case 2:
                            residualCacheChecked.set(i, true);
                            break;
                        case 3:
                            apkChecked.set(i, true);
                            break;
                        case 4:
                            dataCacheChecked.set(i, true);
                            break;
                    }
                }
                activity.updateSelectedMemory(mem, true);
                notifyDataSetChanged();
            }
        });
        convertView.setTag(holder);
        holder.title.setText(((Group) getGroup(groupPosition)).getTitle());
        StorageSize size = StorageUtil.convertStorageSize(((Group) getGroup(groupPosition)).getMemory());
        holder.memory.setText(size.value + size.suffix);

        if (isExpanded)
            holder.arrow.setImageResource(R.drawable.ic_expanded);
        else
            holder.arrow.setImageResource(R.drawable.ic_collapse);

        // Status 1 shows the selected icon and 0 the unselected one; any other value, which is -1
        // from updateGroupCheckState, shows the intermediate icon.
        if (groups.get(groupPosition).getCheckBoxStatus() == 1) {
            holder.checkBox.setImageResource(R.drawable.ic_checkbox_selected);
            notifyDataSetChanged();
        } else if (groups.get(groupPosition).getCheckBoxStatus() == 0) {
            holder.checkBox.setImageResource(R.drawable.ic_checkbox_unselected);
            notifyDataSetChanged();
        } else {
            holder.checkBox.setImageResource(R.drawable.ic_checkbox_intermidiate);
            notifyDataSetChanged();
        }
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // Sets the group checkbox to all (1), none (0) or partial (-1) from its children's checked state
    private void updateGroupCheckState(int groupPosition, int childPosition) {
        // Counts checked children from the AllData flags rather than the parallel lists.
        for (int i = 0; i < childData.get(groupPosition).size(); i++) {
            if (childData.get(groupPosition).get(i).getChecked()) selectedCount++;
        }
        // Example: three children with two checked gives a count of 2, which is neither 3 nor 0,
        // so the status becomes -1. An empty group matches this first test (0 equals 0) and
        // becomes 1.
        if (selectedCount == childData.get(groupPosition).size()) {
            groups.get(groupPosition).setCheckBoxStatus(1);
            notifyDataSetChanged();
        } else if (selectedCount == 0) {
            groups.get(groupPosition).setCheckBoxStatus(0);
            notifyDataSetChanged();
        } else if (selectedCount < childData.get(groupPosition).size()) {
            groups.get(groupPosition).setCheckBoxStatus(-1);
            notifyDataSetChanged();
        }
    }

    /**
     * Views of one group header, rebuilt on every getGroupView call.
     */
    class GroupHolder {
        TextView title;
        TextView memory;
        ImageView arrow;
        ImageView checkBox;
    }

    /**
     * Child-row view caches stored as row tags so recycled rows skip findViewById. Each group has
     * its own class, and getChildType keeps a row from being recycled into a group that expects a
     * different class.
     */
    class SysCacheHolder {
        TextView name;
        ImageView icon;
        TextView memory;
        String packageName;
        StorageSize storageSize;
    }

    /**
     * Adds the row checkbox, which getChildView re-binds on each reuse.
     */
    class AppCacheHolder {
        TextView name;
        ImageView icon;
        TextView memory;
        String packageName;
        CheckBox checkBox;
        StorageSize storageSize;
    }

    class ResidualCacheHolder {
        TextView name;
        ImageView icon;
        TextView memory;
        String packageName;
        CheckBox checkBox;
        StorageSize storageSize;
    }

    /**
     * Like the other checkbox holders, plus versionName for the extra text line.
     */
    class ApkHolder {
        TextView name;
        TextView versionName;
        ImageView icon;
        TextView memory;
        String packageName;
        CheckBox checkBox;
        StorageSize storageSize;
    }

    class DataCacheHolder {
        TextView name;
        ImageView icon;
        TextView memory;
        String packageName;
        CheckBox checkBox;
        StorageSize storageSize;
    }
}
