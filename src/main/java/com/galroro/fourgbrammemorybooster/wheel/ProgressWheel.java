/*
 * One progress field serves two modes. While spinning it is the start angle of the moving arc,
 * advanced by a runnable that posts itself again about every 16 ms. Otherwise it is the sweep of a
 * fixed arc from twelve o'clock. spin, stopSpinning and setProgress switch between the modes and
 * drop any pending step, and onDraw rebuilds the ring's bounds from the padding and stroke width
 * on every frame.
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
 * A ring that either shows a progress arc (0-360 degrees) with a text in its middle, or, while
 * spinning, a short arc running round the ring.
 */
public class ProgressWheel extends View {

    private static final int SPIN_ARC = 90;
    private static final int SPIN_STEP = 8;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private int progress = 0;
    private String text = "";
    private boolean spinning = false;

    private final Runnable spinStep = new Runnable() {
        @Override
        public void run() {
            // The angle wraps at 360: with a step of 8, 352 is followed by 0.
            progress = (progress + SPIN_STEP) % 360;
            invalidate();
            // The runnable posts itself again only while the flag is set, so the loop ends at the
            // next tick after the flag is cleared.
            if (spinning) {
                postDelayed(this, 16);
            }
        }
    };

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(12 * density);
        rimPaint.setColor(Color.parseColor("#DDDDDD"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(12 * density);
        barPaint.setColor(Color.parseColor("#33B5E5"));
        textPaint.setColor(Color.parseColor("#33B5E5"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28 * density);
    }

    /** Starts the running arc. */
    public void spin() {
        // The guard stops a second call from posting another runnable, which would make the arc
        // advance twice per frame.
        if (!spinning) {
            spinning = true;
            progress = 0;
            post(spinStep);
        }
    }

    public void stopSpinning() {
        spinning = false;
        removeCallbacks(spinStep);
        // After stopping, the fixed arc is empty until setProgress is called.
        progress = 0;
        invalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    /** The arc's length in degrees, 0 to 360. */
    public void setProgress(int progress) {
        // Spin mode is cleared first. Otherwise the value would be drawn as the moving arc's start
        // angle and then overwritten by the next step.
        spinning = false;
        removeCallbacks(spinStep);
        // No clamping is done here, so the 0 to 360 range rests on the caller.
        this.progress = progress;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval, so insetting by half its width keeps all of it inside
        // the view.
        float inset = rimPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        if (spinning) {
            // Drawing angles start at three o'clock, so subtracting 90 starts the run at twelve:
            // at progress 0 the 90-degree arc spans twelve to three.
            canvas.drawArc(bounds, progress - 90, SPIN_ARC, false, barPaint);
        } else {
            canvas.drawArc(bounds, -90, progress, false, barPaint);
            if (text != null) {
                // Ascent is negative, so subtracting half of descent plus ascent lowers the
                // baseline by about half the glyph height and centres the text vertically.
                float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(text, bounds.centerX(), y, textPaint);
            }
        }
    }
}
