/*
 * Carries one boolean over EventBus; the overlay-permission sheet posts it with true.
 */
package com.tools.applock.event;

public class DrawOverEvent {
    public boolean message;

    public DrawOverEvent(boolean message) {
        this.message = message;
    }
}
