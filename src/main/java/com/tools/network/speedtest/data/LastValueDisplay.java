/*
 * Shows the newest value of a pushed list in a TextView. It posts each update to the activity's UI
 * thread, so it can be called from a background test thread.
 */
package com.tools.network.speedtest.data;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;

public class LastValueDisplay implements Pushable<ArrayList<Integer>> {
    private TextView valueView;
    private Activity activity;
    private Double multiplier;

    public LastValueDisplay(Activity activity, TextView valueView) {
        this.activity = activity;
        this.valueView = valueView;
    }

    private void showValue(final Integer value) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                valueView.setText(Integer.toString(value));
            }
        });
    }

    @Override
    public Double getMultiplier() {
        // Gives 1.0 when no multiplier has been set.
        return multiplier != null ? this.multiplier : 1.0d;
    }

    @Override
    public void reset() {
        showValue(0);
    }

    @Override
    public void setMultiplier(Double multiplier) {
        this.multiplier = multiplier;
    }

    @Override
    public void push(ArrayList<Integer> data) {
        // Reads the last element, so an empty list throws IndexOutOfBoundsException.
        showValue(data.get(data.size() - 1));
    }
}
