/*
 * Draws a round check indicator and animates it when it is turned on. A click flips the checked
 * flag, and both toggle and setChecked call resetAnimation, which recolors the paints, zeroes the
 * counters and invalidates. onDraw then moves the arc sweep, a shrinking inner disc and a fading
 * check mark one step per frame. It keeps requesting redraws until checkProgress reaches -padding.
 * onMeasure fixes the square size, center, arc bounds and check mark points that drawing and
 * resetting both use.
 */
package com.tools.privatebrowser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galroro.fourgbrammemorybooster.R;

import unnamed.SpeedLevel;

public class CheckView extends View {

    public interface OnCheckedChangeListener {
    }

    /**
     * Starting value of checkProgress. The check phase counts down from it to -padding, and
     * reaching -padding ends the redraw loop.
     */
    private static final int CHECK_MAX_LENGTH = 45;
    private static final int ALPHA_MAX = 255;

    public final Context context;
    /**
     * Gives the step sizes per frame: getSampleCount adds degrees to the arc, getIntervalSeconds
     * adds pixels to the inner disc's shrink, and getRetryCount subtracts from checkProgress. It
     * is chosen from attribute index 3, default 1.
     */
    public SpeedLevel animator;
    public Paint arcPaint;
    public Paint circlePaint;
    public Paint checkPaint;

    /**
     * Square holding the outline circle, radius out from the center on each side. It is recomputed
     * in onMeasure and in resetAnimation.
     */
    public final RectF bounds = new RectF();
    public float checkSize;
    public float checkOffset;

    public int uncheckedColor;
    public int checkedColor;
    public int checkMarkColor;
    public int radius;
    public int padding;
    /**
     * Degrees of outline drawn so far in the checked animation, clamped to 360.
     */
    public int arcSweep = 0;
    public int centerX;
    /**
     * Alpha of the check mark, 0 to 255, raised by 20 per frame in the final phase.
     */
    public int checkAlpha = 0;
    public int centerY;

    public int checkProgress = CHECK_MAX_LENGTH;
    /**
     * Pixels the inner checkMarkColor disc has shrunk by. The check phase begins once this reaches
     * radius + 40.
     */
    public int circleProgress = 0;
    /**
     * Two line segments for drawLines, stored as x,y pairs: left tip to bottom vertex, then bottom
     * vertex to right tip. They are filled in onMeasure.
     */
    public final float[] checkPoints = new float[8];
    public boolean checked = false;

    public CheckView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public CheckView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        context = ctx;
        readAttributes(attrs);
        updatePaints();
        setupClickListener();
    }

    /**
     * Click handler. It always flips the state and replays the animation from zero, unlike
     * setChecked, which skips an unchanged state.
     */
    private void toggle(View view) {
        checked = !checked;
        resetAnimation();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the cast truncates. Example at density 2.0:
     * 2.5 dp gives 5.0 + 0.5 = 5.5, which becomes 5. At density 1.5, 15 dp gives 22.5 + 0.5 = 23.
     */
    public static int dpToPx(Context ctx, float dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Uses the parent's size only for EXACTLY. AT_MOST and UNSPECIFIED both return defaultSize,
     * even when it is larger than an AT_MOST limit.
     */
    public final int measureSize(int defaultSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        return (mode == MeasureSpec.EXACTLY) ? size : defaultSize;
    }

    /**
     * Each paint is created once and only reconfigured after that. Colors follow the current
     * checked flag, so this must run after checked changes. It also puts arcPaint's stroke back to
     * 2.5 dp, undoing the widening done in onDraw. setColor also replaces the alpha that the
     * fade-in left on checkPaint.
     */
    public final void updatePaints() {
        if (arcPaint == null) {
            arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(checked ? checkedColor : uncheckedColor);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(dpToPx(context, 2.5f));

        if (circlePaint == null) {
            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        circlePaint.setColor(checkedColor);
        circlePaint.setStrokeWidth(dpToPx(context, 1f));

        if (checkPaint == null) {
            checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setColor(checked ? checkMarkColor : uncheckedColor);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeWidth(dpToPx(context, 2.5f));
    }

    /**
     * Reads colors, radius and speed from XML. When they are missing it falls back to white, the
     * pb_check_view_background color and a 50 dp radius. Padding, check size and offset are fixed
     * dp values, not attributes. The constructor runs this before updatePaints because the paints
     * read these colors.
     */
    public final void readAttributes(AttributeSet attrs) {
        int[] attributes = R.styleable.CheckView;
        TypedArray ta = context.obtainStyledAttributes(attrs, attributes);
        // These indexes must match the order of entries in R.styleable.CheckView.
        uncheckedColor = ta.getColor(4, getResources().getColor(R.color.white));
        checkedColor = ta.getColor(0, getResources().getColor(R.color.pb_check_view_background));
        checkMarkColor = ta.getColor(1, getResources().getColor(R.color.white));
        radius = ta.getDimensionPixelOffset(2, dpToPx(context, 50f));
        animator = SpeedLevel.fromIndex(ta.getInt(3, 1));
        ta.recycle();

        padding = dpToPx(context, 15f);
        checkSize = dpToPx(context, 30f);
        checkOffset = dpToPx(context, 5f);
    }

    /**
     * Returns every counter to its start value, so the checked animation replays from an empty
     * arc. Before the first onMeasure the center is 0, so the bounds sit around the origin until
     * onMeasure sets them again.
     */
    public final void resetAnimation() {
        updatePaints();
        arcSweep = 0;
        circleProgress = 0;
        checkProgress = CHECK_MAX_LENGTH;
        checkAlpha = 0;
        bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Unchecked frames draw the full outline and the check mark in uncheckedColor, then return
        // without postInvalidate, so the unchecked state does not animate.
        if (!checked) {
            // Draw unchecked state
            canvas.drawArc(bounds, 90, 360, false, arcPaint);
            canvas.drawLines(checkPoints, checkPaint);
            return;
        } else {
            // Animate arc
            arcSweep += animator.getSampleCount();
            // The clamp makes the == 360 test below come true exactly. With a step of 7, 357 + 7 =
            // 364 becomes 360.
            if (arcSweep >= 360) arcSweep = 360;
            canvas.drawArc(bounds, 90, arcSweep, false, arcPaint);

            if (arcSweep == 360) {
                // circlePaint is switched to checkMarkColor later in this same frame, so its color
                // must be set back on every frame.
                circlePaint.setColor(checkedColor);
                canvas.drawCircle(centerX, centerY, radius, circlePaint);

                circlePaint.setColor(checkMarkColor);
                // The disc drawn next has radius - circleProgress as its radius. The check phase
                // waits until circleProgress passes radius + 40, which is 40 pixels past the point
                // where that radius reaches zero.
                circleProgress += animator.getIntervalSeconds();
                canvas.drawCircle(centerX, centerY, radius - circleProgress, circlePaint);

                if (circleProgress >= radius + 40) {
                    // Fade-in runs 0, 20, ..., 240, then 260 clamps to 255, so the mark is fully
                    // opaque on the 13th frame of this phase.
                    checkAlpha += 20;
                    if (checkAlpha >= ALPHA_MAX) checkAlpha = ALPHA_MAX;
                    checkPaint.setAlpha(checkAlpha);
                    canvas.drawLines(checkPoints, checkPaint);

                    // Counts down from 45 and stops at -padding. Example: with padding 30 px and a
                    // step of 5, (45 + 30) / 5 = 15 frames.
                    checkProgress -= animator.getRetryCount();
                    if (checkProgress <= -padding) checkProgress = -padding;

                    // The outline stroke grows 1 dp per frame while checkProgress is positive,
                    // then shrinks 1 dp per frame. updatePaints restores it to 2.5 dp on the next
                    // reset.
                    float delta = (checkProgress > 0) ? dpToPx(context, 1f) : -dpToPx(context, 1f);
                    arcPaint.setStrokeWidth(arcPaint.getStrokeWidth() + delta);
                    canvas.drawArc(bounds, 90, 360, false, arcPaint);
                }
            }
        }

        // Redraws stop only when checkProgress is exactly -padding, a value the clamp above
        // reaches in checked mode. Until the check phase starts, checkProgress stays 45, so the
        // loop keeps going.
        if (checkProgress != -padding) {
            postInvalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example at density 2.0 with the defaults: a radius of 100 px and padding of 30 px give
        // 260 px.
        int desiredSize = radius * 2 + padding * 2;
        int width = measureSize(desiredSize, widthMeasureSpec);
        int height = measureSize(desiredSize, heightMeasureSpec);
        // The larger side is used for both, so the view is always square. With an EXACTLY width of
        // 300 and a wrap-content height, the size is max(300, 260) = 300.
        int finalSize = Math.max(width, height);

        setMeasuredDimension(finalSize, finalSize);

        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // Example with center (130, 130), checkSize 60 and offset 10: the segments are
        // (80,130)-(110,160) and (110,160)-(170,100).
        checkPoints[0] = centerX - checkSize + checkOffset;
        checkPoints[1] = centerY;
        checkPoints[2] = centerX - checkSize / 2f + checkOffset;
        checkPoints[3] = centerY + checkSize / 2f;
        checkPoints[4] = centerX - checkSize / 2f + checkOffset;
        checkPoints[5] = centerY + checkSize / 2f;
        checkPoints[6] = centerX + checkSize * 2f / 4f + checkOffset;
        checkPoints[7] = centerY - checkSize * 2 / 4f;
    }

    /**
     * Does nothing when the state is unchanged, so the animation does not restart. toggle, by
     * contrast, always restarts it.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            resetAnimation();
        }
    }

    public final void setupClickListener() {
        setOnClickListener(this::toggle);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    }
}
