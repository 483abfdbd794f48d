/*
 * Holds a value and a maximum, and each setter calls invalidate so onDraw repaints with the new
 * fraction. The ring fits a square of the view's smaller side, anchored at the top-left.
 */
package com.tools.duplicatefile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring for the delete and restore dialogs: a grey track with an arc that grows
 * clockwise from the top to value / maxValue of the circle.
 */
public class CircleProgress extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int maxValue = 100;
    private int value = 0;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8 dp stroke converted to pixels for this screen.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke inside the view instead of clipped at the
        // edge.
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        bounds.set(half, half, size - half, size - half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        if (maxValue > 0) {
            // The value is capped at maxValue, so the sweep never exceeds a full circle: 25 of 100
            // sweeps 90° from 12 o'clock. The maxValue > 0 check avoids dividing by zero and
            // leaves only the track.
            canvas.drawArc(bounds, -90, 360f * Math.min(value, maxValue) / maxValue, false, arcPaint);
        }
    }
}
