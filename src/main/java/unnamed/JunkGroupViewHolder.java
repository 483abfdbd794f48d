package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;

/**
 * Header row of a junk group: title, size, the group's check box, and an arrow that shows
 * whether the group is open.
 */
public class JunkGroupViewHolder extends GroupViewHolder {

    public final LinearLayout container;
    public final TextView tvTitle;
    public final TextView tvSize;
    public final ImageView ivCheck;
    public final ImageView ivArrow;

    public JunkGroupViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.llHeadLayout);
        tvTitle = itemView.findViewById(R.id.tvGroupName);
        tvSize = itemView.findViewById(R.id.tvGroupSize);
        ivCheck = itemView.findViewById(R.id.ivGroupBox);
        ivArrow = itemView.findViewById(R.id.ivGroupArrow);
    }

    @Override
    public void expand() {
        ivArrow.setImageResource(R.drawable.ic_arrow_up);
    }

    @Override
    public void collapse() {
        ivArrow.setImageResource(R.drawable.ic_arrow_down);
    }
}
