/*
 * Draws a fan bitmap that spins for as long as the view keeps drawing. Construction reads the
 * optional speed, drawable and color attributes, sets fixed 150 size bounds, and falls back to the
 * default fan drawable when none was given. onSizeChanged places the fan as a circle of radius h/2
 * against the right edge. Each onDraw advances the angle by rotateSpeed degrees, draws the scaled
 * and rotated bitmap, then calls postInvalidate to request the next frame.
 */
package com.tools.phonecooler.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.galroro.fourgbrammemorybooster.R;

public class FanMover extends View {

    private int centerX;
    private int centerY;
    private int radius;
    private int height;
    private int width;
    /**
     * Degrees, kept in [0, 360) by the modulo in drawFan.
     */
    private int rotationAngle = 0;
    /**
     * Degrees added per frame, so the real spin rate follows the frame rate; at 5, one turn takes
     * 72 frames.
     */
    private int rotateSpeed = 5;

    private int minHeight;
    private int maxHeight;
    private int defaultHeight;
    private int defaultWidth;
    private int bitmapWidth;
    private int bitmapHeight;
    private Paint fillPaint;
    private Paint bitmapPaint;
    private Bitmap fanBitmap;
    @ColorInt
    private int color = Color.WHITE;
    /**
     * Saved for initResources, which decodes the default fan bitmap through it.
     */
    private Context context;


    /**
     * Reads no attributes, so speed stays 5, color white, and the fan is the default drawable.
     */
    public FanMover(Context context) {
        super(context);
        initDimensions(context);
        initResources();
    }

    public FanMover(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    public FanMover(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Scale first fits the bitmap into a 2r by 2r square, translate moves that square onto the
     * circle, and rotation is applied last around the center so the fan turns in place. For a
     * 200x100 bitmap and radius 100 the scale is 1.0 by 2.0. Each call advances the angle, so
     * every draw is one step of the animation.
     */
    private void drawFan(Canvas canvas, int radius, Paint paint) {
        canvas.save();
        Matrix matrix = new Matrix();
        matrix.postScale(radius * 2f / bitmapWidth, radius * 2f / bitmapHeight);
        matrix.postTranslate(centerX - radius, centerY - radius);
        rotationAngle = (rotationAngle + rotateSpeed) % 360;
        matrix.postRotate(rotationAngle, centerX, centerY);
        canvas.drawBitmap(fanBitmap, matrix, paint);
        canvas.restore();
    }

    /**
     * UNSPECIFIED and EXACTLY take the spec size and AT_MOST takes minSize. The result is then
     * capped by maxSize and raised to defaultSize, and -1 turns either bound off.
     */
    private int measureSize(int defaultSize, int maxSize, int minSize, int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = minSize;
                break;
            default:
                result = defaultSize;
                break;
        }
        if (maxSize != -1){
            result = Math.min(maxSize, result);
        }
        if (defaultSize != -1){
            result = Math.max(defaultSize, result);
        }

        return result;
    }

    /**
     * A negative speed attribute resets to 5, unlike setFanRotateSpeed, which clamps to 0.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        try {
            if (attrs != null) {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeavesLoading);
                rotateSpeed = typedArray.getInteger(R.styleable.LeavesLoading_rotateSpeed, 5);
                if (rotateSpeed < 0)
                    rotateSpeed = 5;
                Drawable drawable = typedArray.getDrawable(R.styleable.LeavesLoading_leavesDrawable);
                // When the drawable is missing or has no positive intrinsic size, fanBitmap stays
                // null and initResources loads the default fan.
                if (drawable instanceof BitmapDrawable) {
                    fanBitmap = ((BitmapDrawable) drawable).getBitmap();
                } else if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                    // Other drawables, such as vectors, are rendered into a bitmap at their intrinsic size.
                    fanBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas bitmapCanvas = new Canvas(fanBitmap);
                    drawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
                    drawable.draw(bitmapCanvas);
                }
                color = typedArray.getColor(R.styleable.LeavesLoading_fillColor, getResources().getColor(R.color.white));
                typedArray.recycle();
            }
            // Runs after the attributes, so initResources only falls back when no drawable was
            // supplied.
            initDimensions(context);
            initResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same value sets every bound, so the height is always 150 after conversion and the width
     * is never below it.
     */
    private void initDimensions(Context context) {
        minHeight = UiUtils.dip2px(context, 150);
        defaultWidth = UiUtils.dip2px(context, 150);
        maxHeight = UiUtils.dip2px(context, 150);
        defaultHeight = UiUtils.dip2px(context, 150);
        this.context = context;
    }

    private void initResources() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(color);
        if (fanBitmap == null)
            fanBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fan);
        // These act as divisors in drawFan's scale.
        bitmapWidth = fanBitmap.getWidth();
        bitmapHeight = fanBitmap.getHeight();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        fillPaint.setStyle(Paint.Style.FILL);
        drawFan(canvas, radius, bitmapPaint);
        // Requesting another draw from inside onDraw creates the continuous animation loop.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // All three height bounds are equal, so min then max pins the height: with an EXACTLY spec
        // of 400, min(150, 400) = 150, and max(150, 150) = 150.
        int measuredHeight = measureSize(minHeight, maxHeight, defaultHeight, heightMeasureSpec);
        // No cap, so EXACTLY 400 gives 400, while AT_MOST gives the 150 default.
        int measuredWidth = measureSize(defaultWidth, -1, defaultWidth, widthMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // For w=400 and h=150 the center is (325, 75) with radius 75, so the fan spans x from 250
        // to 400.
        centerX = w - h/2;
        centerY = h/2;
        radius = h/2;
    }

    public void setFanRotateSpeed(int speed) {
        // A speed of 0 stops the spin while redraws continue.
        rotateSpeed = speed < 0 ? 0 : speed;
        postInvalidate();
    }

}
