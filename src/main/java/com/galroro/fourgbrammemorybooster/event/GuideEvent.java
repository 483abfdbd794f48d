/*
 * Event object that carries a single boolean message flag.
 */
package com.galroro.fourgbrammemorybooster.event;

public class GuideEvent {
    public boolean message;

    public GuideEvent(boolean message) {
        this.message = message;
    }
}
