/*
 * The scanning flag and a looping ValueAnimator go together. startScan creates the animator, whose
 * updates store the angle and redraw the view; stopScan cancels the animator and drops it.
 * Detaching from the window also stops the scan, so the animator does not keep running for a view
 * that is no longer attached. onDraw always paints the rings, and paints the sweep line only while
 * the flag is set.
 */
package com.galroro.fourgbrammemorybooster.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A radar: three rings and a sweep line that turns while a scan runs.
 */
public class RadarScanView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator sweep;
    private float angle;
    private boolean scanning;

    public RadarScanView(Context context) {
        this(context, null);
    }

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3f);
        ringPaint.setColor(Color.WHITE);
        sweepPaint.setStrokeWidth(6f);
        sweepPaint.setColor(Color.CYAN);
    }

    public void startScan() {
        // A second call while a scan is running returns here, so only one animator drives the
        // angle.
        if (scanning) {
            return;
        }
        scanning = true;
        sweep = ValueAnimator.ofFloat(0f, 360f);
        // One full turn takes 1.5 seconds and repeats until cancelled; the linear interpolator
        // keeps the speed even.
        sweep.setDuration(1500);
        sweep.setRepeatCount(ValueAnimator.INFINITE);
        sweep.setInterpolator(new LinearInterpolator());
        sweep.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        sweep.start();
    }

    public void stopScan() {
        scanning = false;
        // The null check lets stopScan run before any scan has started, or twice in a row, as
        // detaching after a stop does.
        if (sweep != null) {
            sweep.cancel();
            sweep = null;
        }
        // The redraw removes the sweep line at once, because onDraw draws it only while scanning.
        invalidate();
    }

    /** Whether a scan is running. */
    public boolean getScanState() {
        return scanning;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScan();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the stroke width keeps the outer ring inside the view; the three rings sit
        // at one, two and three thirds of that radius.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        if (scanning) {
            double rad = Math.toRadians(angle);
            // Screen y grows downward, so angle 0 points right and the angle turns clockwise: at
            // 90 the line points straight down.
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), sweepPaint);
        }
    }
}
