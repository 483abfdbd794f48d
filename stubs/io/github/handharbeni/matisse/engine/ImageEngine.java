package io.github.handharbeni.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for the Matisse media picker (not served by Maven Central): draws the picker's
 * thumbnails.
 */
public interface ImageEngine {

    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}
