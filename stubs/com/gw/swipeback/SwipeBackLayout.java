/*
 * onInterceptTouchEvent takes the gesture once the finger has moved past the touch slop the
 * allowed way (any mode other than 2, 4 or 8 acts as from the left). onTouchEvent then shifts
 * every child by the distance, held between 0 and the size, and reports the fraction moved. On
 * release, the content snaps to the full size if that fraction reached the factor and to 0
 * otherwise: at width 1000 and factor 0.5, a release at offset 600 ends the swipe. The mask is
 * painted before the children, its alpha falling from maskAlpha to 0.
 */
package com.gw.swipeback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the swipe-back library's SwipeBackLayout (not served by any registry): the user
 * drags the content out in the set direction (1 from the left, 2 from the right, 4 from the
 * bottom, 8 from the top); let go past the swipe-back factor (a share of the size), the content
 * leaves and the listener hears the swipe ended, otherwise it springs back. A dark mask fades as
 * the content moves.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int FROM_LEFT = 1;
    public static final int FROM_RIGHT = 2;
    public static final int FROM_BOTTOM = 4;
    public static final int FROM_TOP = 8;

    private int directionMode = FROM_LEFT;
    private int maskAlpha = 125;
    private float swipeBackFactor = 0.5f;
    private OnSwipeBackListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float offset;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDirectionMode(int directionMode) {
        this.directionMode = directionMode;
    }

    public void setMaskAlpha(int maskAlpha) {
        this.maskAlpha = maskAlpha;
    }

    public void setSwipeBackFactor(float swipeBackFactor) {
        this.swipeBackFactor = swipeBackFactor;
    }

    public void setSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    private boolean isVertical() {
        return directionMode == FROM_TOP || directionMode == FROM_BOTTOM;
    }

    /** How far the finger moved the way the content may leave; negative the other way. */
    private float distance(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (directionMode == FROM_TOP) {
            return dy;
        } else if (directionMode == FROM_BOTTOM) {
            return -dy;
        } else if (directionMode == FROM_RIGHT) {
            return -dx;
        }
        return dx;
    }

    private float size() {
        return isVertical() ? getHeight() : getWidth();
    }

    private void moveContent(float distance) {
        offset = Math.max(0, Math.min(distance, size()));
        float signed = (directionMode == FROM_TOP || directionMode == FROM_LEFT) ? offset : -offset;
        for (int i = 0; i < getChildCount(); i++) {
            if (isVertical()) {
                getChildAt(i).setTranslationY(signed);
            } else {
                getChildAt(i).setTranslationX(signed);
            }
        }
        invalidate();
        if (listener != null && getChildCount() > 0 && size() > 0) {
            listener.onViewPositionChanged(getChildAt(0), offset / size(), swipeBackFactor);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragging = distance(event) > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveContent(distance(event));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean end = size() > 0 && offset / size() >= swipeBackFactor;
                moveContent(end ? size() : 0);
                dragging = false;
                if (listener != null && getChildCount() > 0) {
                    listener.onViewSwipeFinished(getChildAt(0), end);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (offset > 0 && size() > 0) {
            int alpha = (int) (maskAlpha * (1f - offset / size()));
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
        }
        super.dispatchDraw(canvas);
    }

    /** Hears the content move and the swipe end. */
    public interface OnSwipeBackListener {
        void onViewPositionChanged(View view, float swipeBackFraction, float swipeBackFactor);

        void onViewSwipeFinished(View view, boolean isEnd);
    }
}
