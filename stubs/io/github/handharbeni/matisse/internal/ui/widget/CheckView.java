package io.github.handharbeni.matisse.internal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Matisse media picker (not served by Maven Central): a round tick box; filled
 * with a tick when checked, an empty ring when not.
 */
public class CheckView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private boolean countable;

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4f);
        ringPaint.setColor(0xFFFFFFFF);
        fillPaint.setColor(0xFF1E6FD9);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(5f);
        tickPaint.setColor(0xFFFFFFFF);
    }

    /** A countable box would show a number; this one only ticks. */
    public void setCountable(boolean countable) {
        this.countable = countable;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 4f;
        if (checked) {
            canvas.drawCircle(cx, cy, radius, fillPaint);
            canvas.drawLine(cx - radius / 2, cy, cx - radius / 8, cy + radius / 3, tickPaint);
            canvas.drawLine(cx - radius / 8, cy + radius / 3, cx + radius / 2, cy - radius / 3, tickPaint);
        }
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }
}
