package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the andrognito PIN-lock library (not served by Maven Central): a keypad of the
 * digits 0 to 9 and a delete key. Each key press changes the PIN typed so far, shows it on the
 * attached {@link IndicatorDots} and tells the listener; reaching the set length completes it.
 */
public class PinLockView extends LinearLayout {

    /** Label of the delete key. */
    public static final String DELETE_KEY = "\u232B";

    private final StringBuilder pin = new StringBuilder();
    private final Button[] keys = new Button[11];
    private int pinLength = 4;
    private PinLockListener pinLockListener;
    private IndicatorDots indicatorDots;

    /**
     * The AttributeSet's values are never read here, so the PIN length and the key colour come
     * only from the setters. The library's view also reads them from layout attributes, and its
     * delete key shows an icon rather than this text label.
     */
    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", DELETE_KEY}};
        int index = 0;
        for (String[] labels : rows) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            for (String label : labels) {
                Button key = new Button(context);
                key.setText(label);
                key.setBackgroundColor(0x00000000);
                key.setTextSize(24f);
                if (label.isEmpty()) {
                    key.setEnabled(false);
                } else {
                    key.setOnClickListener(v -> onKey(label));
                    keys[index++] = key;
                }
                row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onKey(String label) {
        if (DELETE_KEY.equals(label)) {
            if (pin.length() == 0) {
                return;
            }
            pin.deleteCharAt(pin.length() - 1);
            updateDots();
            if (pinLockListener != null) {
                if (pin.length() == 0) {
                    pinLockListener.onEmpty();
                } else {
                    pinLockListener.onPinChange(pin.length(), pin.toString());
                }
            }
            return;
        }
        if (pin.length() >= pinLength) {
            return;
        }
        pin.append(label);
        updateDots();
        if (pinLockListener != null) {
            if (pin.length() == pinLength) {
                pinLockListener.onComplete(pin.toString());
            } else {
                pinLockListener.onPinChange(pin.length(), pin.toString());
            }
        }
    }

    private void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        indicatorDots.setPinLength(pinLength);
        updateDots();
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        this.pinLockListener = pinLockListener;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        if (indicatorDots != null) {
            indicatorDots.setPinLength(pinLength);
            updateDots();
        }
    }

    public void setTextColor(int color) {
        for (Button key : keys) {
            if (key != null) {
                key.setTextColor(color);
            }
        }
    }

    /** Clears the PIN typed so far. */
    public void resetPinLockView() {
        pin.setLength(0);
        updateDots();
    }
}
