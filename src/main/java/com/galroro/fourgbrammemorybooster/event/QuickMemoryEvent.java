/*
 * Holds the quick clean flag, the quick boost flag and a cleaned-memory amount in static fields,
 * so every instance reads and writes one shared set. HomeFragment reads the two flags to choose
 * which card to show, and it clears the boost flag before opening the boost screen.
 */
package com.galroro.fourgbrammemorybooster.event;

public class QuickMemoryEvent {
    public long getCleanMemory() {
        return cleanMemory;
    }

    private static long cleanMemory;

    public boolean isShowBoost() {
        return showBoost;
    }

    public boolean isShowClean() {
        return showClean;
    }

    private static boolean showBoost;
    private static boolean showClean;

    public void setCleanMemory(long cleanMemory) {
        QuickMemoryEvent.cleanMemory = cleanMemory;
    }

    public void setShowBoost(boolean showBoost) {
        QuickMemoryEvent.showBoost = showBoost;
    }

    public void setShowClean(boolean showClean) {
        QuickMemoryEvent.showClean = showClean;
    }
}
