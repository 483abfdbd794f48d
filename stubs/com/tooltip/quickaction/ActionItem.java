package com.tooltip.quickaction;

/**
 * Stand-in for the com.tooltip.quickaction library (not served): one entry of a
 * {@link QuickAction} popup, an id and the title shown.
 */
public class ActionItem {
    private final int actionId;
    private final String title;

    public ActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
