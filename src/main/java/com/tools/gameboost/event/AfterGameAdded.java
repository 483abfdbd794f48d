/*
 * Event object holding one public boolean flag, set by its only constructor.
 */
package com.tools.gameboost.event;

public class AfterGameAdded {
    public boolean isLoaded = false;

    public AfterGameAdded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }
}
