/*
 * progress is volatile and every setter uses postInvalidate, because push may run on the measuring
 * thread while onDraw runs on the UI thread. The arc starts at 135° and sweeps clockwise up to
 * 270°, leaving a gap at the bottom. It is clamped to between 0 and FULL_SCALE, while the text
 * shows the raw value. The multiplier counts as 1 until one is set.
 */
package com.tools.network.speedtest.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galroro.fourgbrammemorybooster.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Speed gauge of the speed test: a 270° arc filled up to the newest pushed sample times the
 * multiplier (full scale 100), with that value written in its middle.
 */
public class ArcProgressBar extends View implements Pushable<ArrayList<? extends Number>> {
    private static final float FULL_SCALE = 100f;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private Double multiplier;
    private boolean displayProgressDouble;
    private volatile double progress;

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 12 dp stroke; progressPaint later copies the track's style, width and round cap, and
        // only its colour differs.
        float stroke = MeasurementConverter.dp2px(getResources(), 12);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.default_light_two));
        progressPaint.set(trackPaint);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(MeasurementConverter.sp2px(getResources(), 36));
        textPaint.setColor(ContextCompat.getColor(context, R.color.text_dark));
    }

    /** Shows the value with two decimals when true, as a whole number otherwise. */
    public void setDisplayProgressDouble(boolean displayProgressDouble) {
        this.displayProgressDouble = displayProgressDouble;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke plus one pixel keeps the round caps inside the view, and the square oval
        // is centred in it.
        float inset = trackPaint.getStrokeWidth() / 2 + 1;
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // Progress 50 gives 0.5 of the sweep, 135°; 150 fills all 270°, and a negative value draws
        // nothing because of the max with 0.
        float part = (float) Math.min(progress, FULL_SCALE) / FULL_SCALE;
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * Math.max(0f, part), false, progressPaint);
        // Not clamped: 123.456 shows "123.46" with two decimals, or "123" otherwise, as the cast
        // truncates (99.9 shows 99). Locale.US keeps the decimal point a dot.
        String text = displayProgressDouble
                ? String.format(Locale.US, "%.2f", progress) : String.valueOf((long) progress);
        float y = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, oval.centerX(), y, textPaint);
    }

    /** Sets the value shown (the battery info screen's level, 0 to 100). */
    public void setProgress(double progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    public void reset() {
        progress = 0;
        postInvalidate();
    }

    /** May be called from the measuring thread: stores the value and redraws on the UI thread. */
    @Override
    public void push(ArrayList<? extends Number> samples) {
        // An empty list leaves the shown value unchanged.
        if (samples.isEmpty()) {
            return;
        }
        // Only the newest sample counts: a last sample of 40 with multiplier 0.5 shows 20.
        progress = samples.get(samples.size() - 1).doubleValue() * getMultiplier();
        postInvalidate();
    }

    @Override
    public void setMultiplier(Double multiplier) {
        // No redraw here; the new multiplier applies from the next push.
        this.multiplier = multiplier;
    }

    @Override
    public Double getMultiplier() {
        return multiplier != null ? multiplier : 1.0d;
    }
}
