/*
 * Draws a dashed track arc from 135° sweeping 270°, then the same dashes over it for progress/100
 * of that sweep (50 gives 135°), centred in the view's largest square inset by half the stroke.
 */
package com.arytan.ArcProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the com.arytan ArcProgressBar library's ArcDashProgressBar (not served by any
 * registry): a dashed 270° arc whose dashes fill up to a progress of 0..100.
 */
public class ArcDashProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public ArcDashProgressBar(Context context) {
        this(context, null);
    }

    public ArcDashProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(16 * density);
        trackPaint.setPathEffect(new DashPathEffect(new float[] {4 * density, 4 * density}, 0));
        trackPaint.setColor(0xFFD6D6D6);
        progressPaint.set(trackPaint);
        progressPaint.setColor(0xFF1E6FD9);
    }

    /** Sets the filled share of the arc, clamped to 0..100, and redraws. */
    public void setmArcProgressBarProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth() / 2 + 1;
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 135, 270, false, trackPaint);
        canvas.drawArc(oval, 135, 270 * progress / 100f, false, progressPaint);
    }
}
