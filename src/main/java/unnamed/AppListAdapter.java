/*
 * Lists apps as rows with an icon, a name and a switch; tapping the switch or anywhere on the row
 * flips the item's checked flag and reports the package and its new state to the hosting
 * AddGameActivity. The visible list is the caller's own ArrayList, while a snapshot taken at
 * construction holds the same AppItem objects, so filter() can rebuild the visible list by name
 * without losing check marks.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.tools.gamelauncher.ui.AddGameActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    public final Context context;
    /**
     * Displayed list; it is the caller's list itself, so filter() also clears and refills it for
     * the caller.
     */
    public final ArrayList<AppItem> items;
    /**
     * Copy of the initial contents that shares the AppItem objects; filter() reads only from here.
     */
    public final ArrayList<AppItem> allItems = new ArrayList<>();

    public AppListAdapter(Context context, ArrayList<AppItem> items) {
        this.context = context;
        this.items = items;
        this.allItems.addAll(items);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final LinearLayout root;
        public final SwitchButton checkBox;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivAppIcon);
            name = itemView.findViewById(R.id.tvAppName);
            root = itemView.findViewById(R.id.llRoot);
            checkBox = itemView.findViewById(R.id.sbCheck);
        }
    }

    private void onSwitchClick(AppItem appInfo, AppViewHolder holder, View ignoredView) {
        try {
            if (appInfo.isChecked()) {
                // The item at the holder's current position and the captured appInfo are both
                // updated; any exception, such as a position of -1 from a detached holder, is
                // caught and only printed.
                items.get(holder.getAdapterPosition()).setChecked(false);
                appInfo.setChecked(false);
                ((AddGameActivity) context).setGameChecked(appInfo.getPackageName(), false);
            } else {
                items.get(holder.getAdapterPosition()).setChecked(true);
                appInfo.setChecked(true);
                ((AddGameActivity) context).setGameChecked(appInfo.getPackageName(), true);
            }
            notifyItemChanged(holder.getAdapterPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRowClick(AppItem appInfo, AppViewHolder holder, View ignoredView) {
        try {

            // Same toggle as the switch handler.
            if (appInfo.isChecked()) {
                items.get(holder.getAdapterPosition()).setChecked(false);
                appInfo.setChecked(false);
                ((AddGameActivity) context).setGameChecked(appInfo.getPackageName(), false);
            } else {
                items.get(holder.getAdapterPosition()).setChecked(true);
                appInfo.setChecked(true);
                ((AddGameActivity) context).setGameChecked(appInfo.getPackageName(), true);
            }
            notifyItemChanged(holder.getAdapterPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void filter(String keyword) {
        // Case-insensitive substring match on the name in the default locale, e.g. "Ma" matches
        // "Email"; matches keep snapshot order and are not sorted.
        keyword = keyword.toLowerCase(Locale.getDefault());
        items.clear();
        if (keyword.length() == 0) {
            items.addAll(allItems);
            // Collections.sort is stable, so checked apps come first and each group keeps snapshot
            // order.
            Collections.sort(items, AppListAdapter::compareByChecked);
        } else {
            for (AppItem info : allItems) {
                String appName = info.getName().toLowerCase(Locale.getDefault());
                if (appName.contains(keyword)) {
                    items.add(info);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final AppItem appInfo = items.get(position);

        holder.icon.setImageDrawable(appInfo.getIcon());
        holder.name.setText(appInfo.getName());
        holder.checkBox.setOnClickListener(null);
        holder.checkBox.setCheckedImmediately(appInfo.isChecked());
        // Listeners are rebound on each bind so the lambdas capture this row's current item,
        // because holders are reused across positions.
        holder.checkBox.setOnClickListener(v -> onSwitchClick(appInfo, holder, v));
        holder.root.setOnClickListener(null);
        holder.root.setOnClickListener(v -> onRowClick(appInfo, holder, v));
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_add_game_row, parent, false);
        return new AppViewHolder(itemView);
    }

    // Checked items come first.
    public static int compareByChecked(AppItem a, AppItem b) {
        // b is compared to a and false ranks below true, so a checked a against an unchecked b
        // gives -1 and a sorts first.
        return Boolean.compare(b.isChecked(), a.isChecked());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
