/*
 * Draws a selection marker at one position as two concentric stroked circles, styled by the
 * position's role. Base color, radius, stroke width and the start, current and end positions come
 * from the inherited renderConfig. A SelectionLayer's primary or secondary style replaces them at
 * the matching position. One strokePaint is reused and reset on each call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SelectionCircleRenderer extends CircleRenderer {

    private Paint strokePaint;

    public SelectionCircleRenderer(Paint stickPaint, RenderConfig renderConfig) {
        super(stickPaint, renderConfig);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
    }

    /**
     * A layer that is not a SelectionLayer draws nothing.
     */
    public void drawSelectionCircle(Canvas canvas, Layer layer, int position, int x, int y){
        if(layer instanceof SelectionLayer) {
            SelectionLayer bodyTrackLayer = (SelectionLayer)layer;

            int strokeColor = this.renderConfig.getColor();
            float innerRadius = this.renderConfig.getRadius();
            int strokeWidth = this.renderConfig.getStrokeWidth();

            int startPosition = this.renderConfig.getStartPosition();
            int currentPosition = this.renderConfig.getCurrentPosition();
            int endPosition = this.renderConfig.getEndPosition();

            // While selecting, current is primary and start is secondary. Otherwise start is
            // primary and end is secondary. Current is checked first, so it wins when it equals
            // start.
            if(this.renderConfig.isSelecting()) {
                if(position == currentPosition) {
                    strokeColor = bodyTrackLayer.getPrimaryColor();
                    innerRadius = bodyTrackLayer.getPrimaryRadius();
                    strokeWidth = bodyTrackLayer.getPrimaryStrokeWidth();
                } else if(position == startPosition) {
                    strokeColor = bodyTrackLayer.getSecondaryColor();
                    innerRadius = bodyTrackLayer.getSecondaryRadius();
                    strokeWidth = bodyTrackLayer.getSecondaryStrokeWidth();
                }
            } else {
                if(position == startPosition){
                    strokeColor = bodyTrackLayer.getPrimaryColor();
                    innerRadius = bodyTrackLayer.getPrimaryRadius();
                    strokeWidth = bodyTrackLayer.getPrimaryStrokeWidth();
                } else if(position == endPosition) {
                    strokeColor = bodyTrackLayer.getSecondaryColor();
                    innerRadius = bodyTrackLayer.getSecondaryRadius();
                    strokeWidth = bodyTrackLayer.getSecondaryStrokeWidth();
                }
            }

            // Both circles take the chosen color. The outer one uses renderConfig's radius and
            // width, the inner one the chosen values, so at a position with no role the two
            // coincide.
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(renderConfig.getStrokeWidth());
            canvas.drawCircle(x, y, this.renderConfig.getRadius(), strokePaint);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(x, y, innerRadius, strokePaint);
        }
    }
}
