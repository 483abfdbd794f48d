/*
 * Binds the views of one big-file group row, and swaps its arrow icon when the adapter calls the
 * base holder's expand or collapse hooks. Row taps reach the group click listener through
 * GroupViewHolder, so this class only reflects the group's state.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galroro.fourgbrammemorybooster.R;

/**
 * Views of a big-file group row; the arrow shows whether the group is expanded.
 */
public class BigFileGroupViewHolder extends GroupViewHolder {

    public final LinearLayout container;
    public final ImageView background;
    public final TextView titleText;
    public final ImageView ivGroupArrow;//头部箭头
    public final TextView sizeText;
    public final ImageView checkBox;

    public BigFileGroupViewHolder(View itemView) {
        super(itemView);
        // Each id must exist in the inflated row layout; otherwise findViewById returns null and
        // later calls on that field would throw.
        container = itemView.findViewById(R.id.llHeadLayout);
        background = itemView.findViewById(R.id.ivGroupIcon);
        titleText = itemView.findViewById(R.id.tvGroupName);
        ivGroupArrow = itemView.findViewById(R.id.ivGroupArrow);
        sizeText = itemView.findViewById(R.id.tvGroupSize);
        checkBox = itemView.findViewById(R.id.ivGroupBox);
    }

    @Override
    public void collapse() {
        showCollapsedArrow();
    }

    @Override
    public void expand() {
        showExpandedArrow();
    }

    private void showCollapsedArrow() {
        // The down arrow marks a collapsed group; expand() sets the up arrow.
        ivGroupArrow.setImageResource(R.drawable.ic_arrow_down);
    }

    private void showExpandedArrow() {
        ivGroupArrow.setImageResource(R.drawable.ic_arrow_up);
    }
}
