/*
 * Draws nothing and reports empty bounds; the rectangle is zeroed after the parent's resetBounds
 * has run, so the zero size wins over whatever it computed.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class EmptyBoundsLayer extends DrawableLayer {
  public EmptyBoundsLayer(LayerHost content, LayerModel statics) {
    super(content, statics);
  }

  @Override public void drawContent(Canvas canvas, Matrix matrix, int parentAlpha) {
  }

  @Override public void resetBounds(RectF rect, Matrix matrix, boolean applyParents) {
    super.resetBounds(rect, matrix, applyParents);
    rect.set(0, 0, 0, 0);
  }
}
