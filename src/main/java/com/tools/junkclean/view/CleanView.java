/*
 * startCleanAnimation drives a linear ValueAnimator from 0 to 1, and each frame calls step, which
 * lowers the shown size in proportion, adds bubbles on schedule, calls decrease on each bubble
 * rate times, replaces any whose distance has run out, and invalidates. onDraw places bubbles
 * relative to the middle, then draws the circle and the size text over them. The stopped flag
 * tells a cancel from a natural end, so the listener hears only the latter.
 */
package com.tools.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.galroro.fourgbrammemorybooster.bean.StorageSize;
import com.galroro.fourgbrammemorybooster.utility.StorageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The clean animation of the junk screen: bubbles (CleanBubble) fly from the edge into a circle
 * in the middle, which counts the junk size down to zero, and the listener hears when it ends.
 */
public class CleanView extends View {

    /** Told once the clean animation has run to its end. */
    public interface OnCleanAnimationListener {
        void onCleanAnimationEnd();
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<CleanBubble> bubbles = new ArrayList<>();
    private final Random random = new Random();
    private long junkSize;
    private long shownSize;
    private int bubbleNum = 30;
    private int rate = 1;
    private ValueAnimator animator;
    private OnCleanAnimationListener listener;
    private boolean stopped;

    public CleanView(Context context) {
        this(context, null);
    }

    public CleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.parseColor("#1E6FD9"));
        bubblePaint.setColor(Color.parseColor("#8FB8EE"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(36 * getResources().getDisplayMetrics().density);
    }

    public void setJunkSize(long junkSize) {
        this.junkSize = junkSize;
        // The shown size starts at the full size, so the circle shows it before the animation
        // begins.
        this.shownSize = junkSize;
        invalidate();
    }

    /** How many bubbles fly at once. */
    public void setBubbleNum(int bubbleNum) {
        this.bubbleNum = bubbleNum;
    }

    /** How fast the bubbles fly, in steps per frame. */
    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setOnCleanAnimationListener(OnCleanAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the animation for {@code duration} ms; a new bubble leaves the edge every
     * {@code interval} ms until {@link #setBubbleNum(int)} are flying.
     */
    public void startCleanAnimation(long duration, long interval) {
        // Cancels any earlier run while stopped is true, so that run's end callback does not reach
        // the listener.
        stopCleanAnimation();
        // Cleared only after the cancel, so this run's own natural end is reported.
        stopped = false;
        bubbles.clear();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        // Each frame passes the fraction, elapsed play time and bubble interval to step.
        animator.addUpdateListener(a -> step(a.getAnimatedFraction(), a.getCurrentPlayTime(), interval));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!stopped && listener != null) {
                    listener.onCleanAnimationEnd();
                }
            }
        });
        animator.start();
    }

    public void stopCleanAnimation() {
        // Set before cancel, because cancelling a ValueAnimator also delivers onAnimationEnd,
        // which must not call the listener.
        stopped = true;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void step(float fraction, long playTime, long interval) {
        // Counts down linearly: junkSize 1000 at fraction 0.25 shows 750, and 0 at the end.
        shownSize = (long) (junkSize * (1 - fraction));
        // With interval 200 and playTime 450, 3 bubbles are due; an interval of 0 or less releases
        // all bubbleNum at once. Either way the count is capped at bubbleNum.
        long due = interval > 0 ? playTime / interval + 1 : bubbleNum;
        while (bubbles.size() < Math.min(due, bubbleNum)) {
            bubbles.add(newBubble());
        }
        for (int i = 0; i < bubbles.size(); i++) {
            CleanBubble bubble = bubbles.get(i);
            for (int r = 0; r < rate; r++) {
                bubble.decrease();
            }
            if (bubble.distance <= 0) {
                // A bubble whose distance has reached 0 is replaced by a fresh one on the edge, so
                // the count stays the same.
                bubbles.set(i, newBubble());
            }
        }
        invalidate();
    }

    /** A bubble on a random point of the edge circle, relative to the middle. */
    private CleanBubble newBubble() {
        // Half the smaller side, but at least 1, so bubbles made before layout still get a nonzero
        // distance.
        float reach = Math.max(Math.min(getWidth(), getHeight()) / 2f, 1f);
        double angle = random.nextDouble() * 2 * Math.PI;
        CleanBubble bubble = new CleanBubble();
        bubble.cx = (float) (reach * Math.cos(angle));
        bubble.cy = (float) (reach * Math.sin(angle));
        // Radius from 4 to 11 px.
        bubble.radius = 4 + random.nextInt(8);
        bubble.distance = reach;
        bubble.initDistance = reach;
        // A thirtieth of the reach, at least 1: a reach of 300 gives 10.
        bubble.decrement = Math.max(1, (int) (reach / 30));
        return bubble;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float midX = getWidth() / 2f;
        float midY = getHeight() / 2f;
        for (CleanBubble bubble : bubbles) {
            canvas.drawCircle(midX + bubble.cx, midY + bubble.cy, bubble.radius, bubblePaint);
        }
        // The circle's radius is a quarter of the smaller side.
        canvas.drawCircle(midX, midY, Math.min(getWidth(), getHeight()) / 4f, circlePaint);
        StorageSize size = StorageUtil.convertStorageSize(shownSize);
        // Shifting the baseline by half of ascent plus descent centres the text vertically on
        // midY.
        canvas.drawText(size.value + size.suffix, midX, midY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
