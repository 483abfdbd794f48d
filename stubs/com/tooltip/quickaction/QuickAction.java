package com.tooltip.quickaction;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for the com.tooltip.quickaction library (not served): a popup under its anchor view
 * that shows the added {@link ActionItem}s as rows of text (side by side for orientation 0, one
 * under another for 1). A tap on a row reports that item and closes the popup.
 */
public class QuickAction {

    /** Told which item was tapped. */
    public interface OnActionItemClickListener {
        void onItemClick(ActionItem item);
    }

    /** Told when the popup closes. */
    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final LinearLayout container;
    private final PopupWindow window;
    private int textColor = Color.BLACK;
    private int pressedTextColor = Color.GRAY;
    private OnActionItemClickListener itemClickListener;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        window = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        setColorRes(android.R.color.white);
    }

    /** The popup's background colour. */
    public void setColorRes(int colorRes) {
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, colorRes)));
    }

    /** The colour of an item's title while it is pressed. */
    public void setTextColorRes(int colorRes) {
        pressedTextColor = ContextCompat.getColor(context, colorRes);
        updateTextColors();
    }

    /** The colour of the item titles. */
    public void setTextColor(int color) {
        textColor = color;
        updateTextColors();
    }

    public void addActionItem(ActionItem item) {
        TextView row = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setText(item.getTitle());
        row.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
            dismiss();
        });
        container.addView(row);
        updateTextColors();
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        window.setOnDismissListener(listener == null ? null : listener::onDismiss);
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }

    private void updateTextColors() {
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressedTextColor, textColor});
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(colors);
        }
    }
}
