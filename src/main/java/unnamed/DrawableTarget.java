package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An abstract class with an empty callback that receives a {@link Drawable}.
 */
public abstract class DrawableTarget {
    /**
     * Empty default; subclasses override it to use the loaded drawable.
     */
    public void onResourceReady(Drawable drawable) {
        // do nothing
    }
}
