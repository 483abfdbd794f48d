package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.fourgbrammemorybooster.R;

import java.util.List;

/**
 * The result cards of a tool screen: each FeatureItem is a card whose button opens another tool
 * and closes the current screen. A native ad in the list gets an empty slot row (no ad SDK).
 * The tools are named by class name, as they are screens of their own modules.
 */
public class FeatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FEATURE = 0;
    private static final int TYPE_AD = 1;

    private static final String[] SCREENS = {
            null,
            "com.tools.processmanager.ui.ProcessManageActivity",
            "com.tools.junkclean.ui.JunkCleanActivity",
            "com.tools.batteryinfo.ui.BatteryInfoActivity",
            "com.tools.phonecooler.ui.PhoneCoolerActivity",
            "com.tools.noticlean.ui.NCSplashActivity"
    };

    private final List<Object> items;
    private final Activity activity;

    public FeatureAdapter(List<Object> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    /** Redraws the list after items were added or removed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof FeatureItem ? TYPE_FEATURE : TYPE_AD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature, parent, false);
        return new FeatureHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FeatureHolder)) {
            return;
        }
        FeatureItem item = (FeatureItem) items.get(position);
        FeatureHolder h = (FeatureHolder) holder;
        h.ivIcon.setImageResource(item.icon);
        h.tvTitle.setText(item.title);
        h.tvDescription.setText(item.description);
        h.btnAction.setText(item.action);
        h.btnAction.setOnClickListener(v -> open(item.type));
        h.itemView.setOnClickListener(v -> open(item.type));
    }

    /** Opens the tool of {@code type} and closes the screen that showed the card. */
    public void open(int type) {
        if (type <= 0 || type >= SCREENS.length) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, SCREENS[type]);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FeatureHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvTitle;
        final TextView tvDescription;
        final Button btnAction;

        FeatureHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            btnAction = itemView.findViewById(R.id.btnAction);
        }
    }
}
