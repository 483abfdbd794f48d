package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Audience Network's NativeAdLayout, the container a native ad is drawn in (the ad SDK is not rebuilt): an empty
 * frame, as no ad is ever loaded into it.
 */
public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
