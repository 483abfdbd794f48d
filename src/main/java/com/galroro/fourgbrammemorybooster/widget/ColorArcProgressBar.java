/*
 * One clamped value drives both the length and the colour of the fill. On each frame onDraw fits a
 * circle to the shorter side of the view, draws the faint track, and then draws the fill over it
 * from the same start angle.
 */
package com.galroro.fourgbrammemorybooster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open arc gauge (270 degrees, gap at the bottom) filled to the current value, 0 to 100; the
 * fill turns from green through orange to red as the value rises.
 */
public class ColorArcProgressBar extends View {

    /**
     * Angles run clockwise from three o'clock. A start of 135 is at the lower left, and a
     * 270-degree sweep ends at the lower right, which leaves the 90-degree gap at the bottom.
     */
    private static final float START = 135f;
    private static final float SWEEP = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 12 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.argb(70, 255, 255, 255));
        // The fill copies every track setting, including the round caps and the translucent
        // colour. onDraw then replaces the colour with the band colour.
        valuePaint.set(trackPaint);
    }

    public void setCurrentValues(int value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the shorter side minus half the stroke, which keeps the stroke inside
        // the view. Padding is not taken into account.
        float radius = Math.min(getWidth(), getHeight()) / 2f - trackPaint.getStrokeWidth() / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, START, SWEEP, false, trackPaint);
        // Colour bands: below 50 is green, 50 to 79 is orange, and 80 and above is red.
        valuePaint.setColor(value < 50 ? Color.rgb(76, 175, 80) : value < 80 ? Color.rgb(255, 152, 0) : Color.rgb(244, 67, 54));
        // Because SWEEP is a float, the product is a float: a value of 40 gives 270*40/100 = 108
        // degrees.
        canvas.drawArc(oval, START, SWEEP * value / 100, false, valuePaint);
    }
}
