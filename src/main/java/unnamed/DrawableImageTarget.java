/*
 * Image target that shows a loaded Drawable by setting it on the wrapped ImageView.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableImageTarget extends ViewTarget<Drawable> {

    public DrawableImageTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void onResourceReady(Drawable resource) {
        view.setImageDrawable(resource);
    }
}
