/*
 * Draws a translucent white ring centred in the view, with radii scaled from its width. The ring
 * is made by filling the outer circle and then erasing the inner one with a CLEAR paint.
 */
package com.tools.junkclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class CleanSwirlOuterRippleView extends View {

    public final String simpleName = getClass().getSimpleName();
    public int fillColor = Color.parseColor("#40FFFFFF");
    public Paint fillPaint;
    public Paint clearPaint;
    public float centerX;
    public float centerY;
    public float outerRadius;
    public float innerRadius;

    public CleanSwirlOuterRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public final void init(AttributeSet attrs, int defStyle) {
        initPaints();
    }

    public final void initPaints() {
        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer confines the CLEAR erase to this ring's own pixels; without it the
        // erase would act on the underlying canvas as well.
        int saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        canvas.translate(centerX, centerY);
        canvas.drawCircle(0, 0, outerRadius, fillPaint);
        canvas.drawCircle(0, 0, innerRadius, clearPaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;

        // For w = 500 the centre is 250, the outer radius 140 and the inner about 120, giving a
        // ring about 20 px thick; the centre uses integer division, so odd widths round down.
        outerRadius = centerX * 0.56f;
        innerRadius = centerX * 0.48000002f;

    }
}
