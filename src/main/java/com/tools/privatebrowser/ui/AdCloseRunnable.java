/*
 * Runnable that hides the ad card and then starts the exit path of the BrowserActivity it holds,
 * in that order.
 */
package com.tools.privatebrowser.ui;

public class AdCloseRunnable implements Runnable {

    private final BrowserActivity activity;

    public AdCloseRunnable(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideAdCard();
        activity.exitWithAd();
    }
}
