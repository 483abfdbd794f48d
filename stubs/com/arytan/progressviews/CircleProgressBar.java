package com.arytan.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the arytan progress-views library's CircleProgressBar (not served by any registry):
 * a ring on a background track, filled clockwise from a start angle to the progress, 0 to 100, in
 * one colour or a sweep of colours, with flat or round ends.
 */
public class CircleProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] gradient;
    private int startDegrees = -90;
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 10 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.BLUE);
    }

    /** The colour of the track under the ring (not of the view's own background). */
    @Override
    public void setBackgroundColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    /** With {@code enabled}, the ring sweeps through {@code colors}; else it keeps one colour. */
    public void setGradientProgress(boolean enabled, int[] colors) {
        gradient = enabled ? colors : null;
        if (colors != null && colors.length > 0) {
            progressPaint.setColor(colors[0]);
        }
        invalidate();
    }

    public void setRoundEdgeProgress(boolean round) {
        progressPaint.setStrokeCap(round ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    /** Where the ring starts, in degrees clockwise from three o'clock. */
    public void setStartPositionInDegrees(int degrees) {
        startDegrees = degrees;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f - trackPaint.getStrokeWidth() / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (gradient != null && gradient.length > 1) {
            progressPaint.setShader(new SweepGradient(cx, cy, gradient, null));
            canvas.save();
            canvas.rotate(startDegrees, cx, cy);
            canvas.drawArc(oval, 0, 360f * progress / 100, false, progressPaint);
            canvas.restore();
        } else {
            progressPaint.setShader(null);
            canvas.drawArc(oval, startDegrees, 360f * progress / 100, false, progressPaint);
        }
    }
}
