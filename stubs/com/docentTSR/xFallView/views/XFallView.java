/*
 * startFall seeds each flake's column and speed, then a repeating 3-second animator drives
 * progress; onDraw puts flake i at (progress × speed + i/24) mod 1 of the height, and draws
 * nothing once stopFall or detaching clears the animator.
 */
package com.docentTSR.xFallView.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Stand-in for the xFallView library's XFallView (not served by any registry): flakes fall down
 * the view from startFall until stopFall.
 */
public class XFallView extends View {

    private static final int FLAKES = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] x = new float[FLAKES];
    private final float[] speed = new float[FLAKES];
    private final Random random = new Random();
    private ValueAnimator fall;
    private float progress;

    public XFallView(Context context) {
        this(context, null);
    }

    public XFallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void startFall() {
        if (fall != null) {
            return;
        }
        for (int i = 0; i < FLAKES; i++) {
            x[i] = random.nextFloat();
            speed[i] = 0.5f + random.nextFloat();
        }
        fall = ValueAnimator.ofFloat(0f, 1f);
        fall.setDuration(3000);
        fall.setRepeatCount(ValueAnimator.INFINITE);
        fall.setInterpolator(new LinearInterpolator());
        fall.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        fall.start();
    }

    public void stopFall() {
        if (fall != null) {
            fall.cancel();
            fall = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFall();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fall == null) {
            return;
        }
        for (int i = 0; i < FLAKES; i++) {
            float y = ((progress * speed[i] + (float) i / FLAKES) % 1f) * getHeight();
            canvas.drawCircle(x[i] * getWidth(), y, 4f, paint);
        }
    }
}
