/*
 * The view holds two pieces of state, a clamped percentage and a caption, and redraws when either
 * setter runs. onDraw rebuilds the ring's bounds from padding and stroke width each time, then
 * paints the grey rim, the arc from twelve o'clock, the percent label and the caption. Nothing
 * animates, so the arc jumps straight to each new value.
 */
package com.galroro.fourgbrammemorybooster.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge: a ring filled to a percentage, the percentage in its middle and a smaller text
 * below it.
 */
public class RadialProgressWidget extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private int currentValue = 0;
    private String secondaryText = "";

    public RadialProgressWidget(Context context) {
        this(context, null);
    }

    public RadialProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(14 * density);
        rimPaint.setColor(Color.parseColor("#DDDDDD"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(14 * density);
        barPaint.setColor(Color.parseColor("#33B5E5"));
        valuePaint.setColor(Color.parseColor("#33B5E5"));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(40 * density);
        secondaryPaint.setColor(Color.DKGRAY);
        secondaryPaint.setTextAlign(Paint.Align.CENTER);
        secondaryPaint.setTextSize(16 * density);
    }

    /** The percentage shown, kept between 0 and 100. */
    public void setCurrentValue(int value) {
        // Clamping keeps the arc within one turn: 150 becomes 100, and -5 becomes 0.
        currentValue = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setSecondaryText(String text) {
        secondaryText = text;
        invalidate();
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width is taken off each side so that the centred stroke stays inside the
        // view.
        float inset = rimPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // The division is done in float. For example, 33 percent gives 33*360/100f = 118.8
        // degrees, starting from twelve o'clock at -90.
        canvas.drawArc(bounds, -90, currentValue * 360 / 100f, false, barPaint);
        // The centre y is used as the baseline, so the number sits just above the middle of the
        // ring rather than centred on it.
        canvas.drawText(currentValue + "%", bounds.centerX(), bounds.centerY(), valuePaint);
        if (secondaryText != null) {
            // The caption's baseline is one and a half of its own text size below the centre: at
            // 16 dp that puts it 24 dp lower.
            canvas.drawText(secondaryText, bounds.centerX(),
                    bounds.centerY() + secondaryPaint.getTextSize() * 1.5f, secondaryPaint);
        }
    }
}
