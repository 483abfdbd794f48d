package io.github.handharbeni.matisse.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.github.handharbeni.matisse.engine.ImageEngine;

/**
 * Stand-in for the Matisse media picker (not served by Maven Central): draws the picker's
 * thumbnails with Glide.
 */
public class GlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).override(resize, resize).centerCrop().into(imageView);
    }
}
