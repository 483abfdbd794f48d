/*
 * Draws expanding white rings, centred in the view, that fade as they grow. onSizeChanged derives
 * the maximum radius, the spacing of five rings and a growth factor per progress unit, then
 * rebuilds the ring list. startAnimation feeds setProgress the values 1 to 100 each second and
 * repeats forever; each update moves every ring out from its base radius and schedules a redraw.
 * Rings only exist once the view has a size, so progress set earlier changes nothing.
 */
package com.tools.junkclean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class CleanCircleRippleView extends View {
    public final String simpleName = getClass().getSimpleName();
    public float centerX;
    public float centerY;
    public float maxRadius;
    public float ringStep;
    public float progressScale;
    public final int ringCount = 5;
    public List<RippleCircle> circles = new ArrayList<>();
    public Paint ripplePaint;
    public ValueAnimator animator;
    public float duration = 1000f;
    public long maxProgress = 100;

    public CleanCircleRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public final void init(AttributeSet attrs, int defStyle) {
        initPaint();
    }

    /**
     * The cast to int holds because the animator is built with ofInt.
     */
    private void onAnimatedValue(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        setProgress(value);
    }

    /**
     * Clearing the field lets a later startAnimation build a fresh animator.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public final void drawRipples(Canvas canvas) {
        // Only the outer rings (from index 3 on) are drawn, fading out as they grow
        for (int i = 3; i < circles.size(); i++) {
            RippleCircle circle = circles.get(i);
            // Alpha falls linearly from 76.5 (30% of 255) at the centre to 0 at maxRadius. Rings
            // can overshoot maxRadius, and the negative result is clamped to 0. E.g. with
            // maxRadius 200, a ring at 123 gets alpha 29.
            int alpha = (int) ((1 - circle.radius / maxRadius) * 76.5f);
            if (alpha < 0) {
                ripplePaint.setAlpha(0);
            } else {
                ripplePaint.setAlpha(alpha);
            }
            canvas.drawCircle(0, 0, circle.radius, ripplePaint);
        }
    }

    public final void initPaint() {
        ripplePaint = new Paint();
        ripplePaint.setColor(Color.WHITE);
        ripplePaint.setAntiAlias(true);
    }

    public final void resetCircles() {
        circles.clear();
        for (int i = 0; i < ringCount; i++) {
            CleanCircleRippleView.RippleCircle circle = new CleanCircleRippleView.RippleCircle();
            // The cast binds to ringStep before the multiply, so base radii are whole multiples of
            // the truncated step: with ringStep 41 they are 0, 41, 82, 123 and 164.
            circle.radius = (int) ringStep * i;
            circle.baseRadius = (int) ringStep * i;
            circles.add(circle);
        }
    }

    public void startAnimation() {
        animator = ValueAnimator.ofInt(1, (int) maxProgress);
        animator.addUpdateListener(animation -> onAnimatedValue(animation));
        animator.setDuration((long) duration);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(centerX, centerY);
        drawRipples(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division, so an odd width such as 501 centres at 250.
        centerX = w / 2;
        centerY = h / 2;
        maxRadius = w / 2f * 0.8f;
        // For w = 500: maxRadius 200, ringStep 200/5 + 1 = 41 and progressScale 0.41. One 1–100
        // cycle grows each ring by about one step, so the restart looks like continuous outward
        // motion.
        ringStep = maxRadius / ringCount + 1;
        progressScale = (float) ringStep / maxProgress;
        resetCircles();
    }

    public void setProgress(int progress) {
        for (RippleCircle circle : circles) {
            circle.radius = (int) (circle.baseRadius + progress * progressScale);
        }
        // postInvalidate queues a redraw and may be called from any thread.
        postInvalidate();
    }

    public static class RippleCircle {
        public int baseRadius;
        public int radius;
    }
}
