package com.tools.duplicatefile.event;

/**
 * Event object carrying a single boolean flag to whoever receives it.
 */
public class UIChangeEvent {
    public boolean message;

    public UIChangeEvent(boolean message) {
        this.message = message;
    }
}
