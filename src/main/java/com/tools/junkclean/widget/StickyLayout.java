/*
 * A vertical layout with a collapsible header, found by the ids "sticky_header" and
 * "sticky_content", that the user drags open or shut. onInterceptTouchEvent takes over a vertical
 * drag once it passes the touch slop: upward while expanded, or downward when the listener says
 * the child has given up the gesture. onTouchEvent then resizes the header by the finger's
 * movement. On release it animates the header to fully shut or fully open. Views and heights are
 * looked up lazily, on window focus or on the first resize.
 */
package com.tools.junkclean.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.NoSuchElementException;

public class StickyLayout extends LinearLayout {

    /**
     * Asked during a downward move whether the layout may take over the gesture, for example once
     * the content has scrolled to its top.
     */
    public interface OnGiveUpTouchEventListener {
        boolean giveUpTouchEvent(MotionEvent event);
    }

    private View contentView; // 内容视图
    private OnGiveUpTouchEventListener giveUpListener;
    private int touchSlop;
    private int originalHeaderHeight; // 顶部header原始高度
    /**
     * Always kept between 0 and originalHeaderHeight by setHeaderHeight.
     */
    private int headerHeight; // 顶部header当前高度

    // 当前状态：1 展开，2 折叠
    private int headerState = 1;

    private int lastX = 0;
    private int lastY = 0;
    private int downX = 0;
    private int downY = 0;

    /**
     * When true, moves whose y lies within the current header height stay with the children.
     */
    private boolean disallowInterceptOnHeader = true;

    private View headerView; // 头部视图
    /**
     * When false, the layout never intercepts and ignores any touch that reaches it.
     */
    private boolean sticky = true; // 可以隐藏
    /**
     * Set only once a positive measured height has been read, so initViews runs again until layout
     * has happened.
     */
    private boolean headerInitialized = false;

    @TargetApi(11)
    public StickyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyLayout(Context context) {
        super(context);
    }

    /**
     * Looks up the ids by name in the app's own package; getIdentifier returns 0 for an unknown
     * name, which raises the exception below.
     */
    private void initViews() {

        int headerId = getResources().getIdentifier("sticky_header", "id", getContext().getPackageName());
        int contentId = getResources().getIdentifier("sticky_content", "id", getContext().getPackageName());

        if (headerId == 0 || contentId == 0)
            throw new NoSuchElementException("Did your view with id \"sticky_header\" or \"sticky_content\" exists?");

        headerView = findViewById(headerId);
        contentView = findViewById(contentId);
        // Measured height is 0 before the first layout pass.
        originalHeaderHeight = headerView.getMeasuredHeight();
        headerHeight = originalHeaderHeight;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (headerHeight > 0) {
            headerInitialized = true;
        }

        Log.d("StickyLayout", "mTouchSlop = " + touchSlop + "mHeaderHeight = " + headerHeight);
    }

    private void smoothSetHeaderHeight(final int from, final int to, long duration) {
        smoothSetHeaderHeight(from, to, duration, false);
    }

    private void smoothSetHeaderHeight(final int fromHeight, final int toHeight, long duration,
                                       final boolean modifyOriginalHeaderHeight) {
        // 30 frames per second plus one. For example, 500 ms gives 15 + 1 = 16 frames, and sliding
        // from 200 to 0 moves by -12.5 per frame.
        final int frameCount = (int) (duration / 1000f * 30) + 1;
        final float partation = (toHeight - fromHeight) / (float) frameCount;

        // A background thread steps the frames, so the UI thread stays free between updates.
        new Thread("Thread#smoothSetHeaderHeight") {
            @Override
            public void run() {
                for (int i = 0; i < frameCount; i++) {

                    final int height;
                    // The last frame uses the exact target, so rounding by the int cast never
                    // leaves the header off by a pixel.
                    if (i == frameCount - 1) {
                        height = toHeight;
                    } else {
                        height = (int) (fromHeight + partation * i);

                    }
                    // View changes must run on the UI thread, so each height is posted there
                    // rather than applied on this thread.
                    post(() -> setHeaderHeight(height));

                    try {
                        // Each frame waits 10 ms, so the whole run lasts about frameCount × 10 ms.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (modifyOriginalHeaderHeight) {
                    setOriginalHeaderHeight(toHeight);
                }
            }
        }.start();

    }

    private int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * Clamps to the range 0 to originalHeaderHeight. For example, with an original of 200, -30
     * becomes 0 (collapsed) and 250 becomes 200.
     */
    private void setHeaderHeight(int height) {
        if (!headerInitialized) {
            initViews();
        }
        Log.d("StickyLayout", "setHeaderHeight height=" + height);
        int finalH;
        if (height <= 0) {
            finalH = 0;
        } else if (height > originalHeaderHeight) {
            finalH = originalHeaderHeight;
        } else {
            finalH = height;
        }
        if (finalH == 0) {
            headerState = 2;
        } else {
            headerState = 1;
        }

        // The stored height changes only when the layout params exist, so headerHeight matches
        // what is drawn.
        if (headerView != null && headerView.getLayoutParams() != null) {
            headerView.getLayoutParams().height = finalH;
            headerView.requestLayout();
            headerHeight = finalH;
        } else {
            Log.e("StickyLayout", "null LayoutParams when setHeaderHeight");
        }
    }

    /**
     * 设置原始头部高度 为隐藏效果可以设置为0
     */
    private void setOriginalHeaderHeight(int height) {
        originalHeaderHeight = height;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Touch coordinates are relative to this layout, so y can be compared directly with the
        // header height.
        boolean intercepted = false;

        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                intercepted = false;
                break;

            case MotionEvent.ACTION_MOVE:
                int deltaX = x - downX;
                int deltaY = y - downY;

                if (disallowInterceptOnHeader && y <= getHeaderHeight()) {
                    // on the header ,don't intercept
                    intercepted = false;
                } else if (Math.abs(deltaY) > Math.abs(deltaX)) {

                    // When the header is expanded, an upward drag of at least the touch slop is
                    // taken over so it can collapse the header.
                    if (headerState == 1 && deltaY <= -touchSlop) {
                        intercepted = true;
                    } else if (giveUpListener != null && giveUpListener.giveUpTouchEvent(event)) {
                        // Opens the header only if the listener agrees and the finger has moved
                        // down by at least the slop.
                        if (deltaY >= touchSlop) {
                            intercepted = true;
                        }
                    }

                }

                break;

            case MotionEvent.ACTION_UP:
                intercepted = false;
                downX = downY = 0;
                break;

        }

        Log.d("StickyLayout", "intercepted=" + intercepted);

        // Returns true only when the drag qualified and sticky is on.
        return intercepted && sticky;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!sticky) {
            return true;
        }

        final int x = (int) event.getX();
        final int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // lastY was set on ACTION_DOWN in onInterceptTouchEvent and is then updated after
                // each event here, so deltaY is the distance since the last event.
                int deltaY = y - lastY;
                Log.d("StickyLayout", "mHeaderHeight=" + headerHeight + "  deltaY=" + deltaY + "  mlastY=" + lastY);
                headerHeight += deltaY;
                setHeaderHeight(headerHeight);
                break;
            }

            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP: {

                int destHeight;
                // Snaps at half the original height. With an original of 200, a header at 90
                // slides to 0, while one at 110 slides back to 200.
                if (headerHeight <= originalHeaderHeight * 0.5) {
                    destHeight = 0;
                    headerState = 2;
                } else {
                    headerState = 1;
                    destHeight = originalHeaderHeight;
                }
                // 慢慢滑向目标位置
                smoothSetHeaderHeight(headerHeight, destHeight, 500);
                break;
            }
            default:
                break;
        }

        lastX = x;
        lastY = y;

        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Heights are measured by the time the window gains focus, so this is the first point
        // where the views can be read reliably.
        if (hasWindowFocus) {
            if (headerView == null || contentView == null) {
                initViews();
            }
        }
    }

    /**
     * 是否 让自己分发事件去 让子view响应事件
     */
    public void requestDisallowInterceptTouchEventOnHeader(boolean disallowIntercept) {
        disallowInterceptOnHeader = disallowIntercept;
    }

    /**
     * Passing true first makes the new height the upper limit, which lets the clamp accept it; 0
     * hides the header for good.
     */
    public void setHeaderHeight(int height, boolean modifyOriginalHeight) {
        if (modifyOriginalHeight) {
            setOriginalHeaderHeight(height);
        }
        setHeaderHeight(height);
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
        giveUpListener = l;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }


}
