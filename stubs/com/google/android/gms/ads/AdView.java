package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for AdMob's banner view (the ad SDK is not rebuilt): an empty frame in the layout;
 * a load request loads nothing, so it stays empty.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Would request a banner; no ad is loaded. */
    public void loadAd(AdRequest adRequest) {
    }
}
