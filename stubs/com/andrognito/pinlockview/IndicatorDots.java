package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the andrognito PIN-lock library (not served by Maven Central): a row of one dot per
 * PIN digit; the dots of the digits typed so far are filled.
 */
public class IndicatorDots extends LinearLayout {

    /** The kinds of dot row; only the fixed row (one dot per digit, always shown) is drawn here. */
    public static final class IndicatorType {
        public static final int FIXED = 0;

        private IndicatorType() {
        }
    }

    private int indicatorType = IndicatorType.FIXED;
    private int pinLength;
    private int filled;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorType(int type) {
        indicatorType = type;
        rebuild();
    }

    public int getIndicatorType() {
        return indicatorType;
    }

    /** Number of dots, set by the PinLockView this row is attached to. */
    void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        rebuild();
    }

    /** Fills the first {@code length} dots. */
    void updateDot(int length) {
        filled = length;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(dot(i < filled));
        }
    }

    private void rebuild() {
        removeAllViews();
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pinLength; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setLayoutParams(params);
            dot.setBackground(dot(i < filled));
            addView(dot);
        }
    }

    private GradientDrawable dot(boolean full) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setStroke(3, 0xFFFFFFFF);
        shape.setColor(full ? 0xFFFFFFFF : 0x00000000);
        return shape;
    }
}
