/*
 * Carries a single boolean flag; the guide sheet posts it with true.
 */
package com.tools.noticlean.event;

public class NCGuideEvent {

    public boolean message = false;

    public NCGuideEvent(boolean message) {
        this.message = message;
    }
}
