package io.github.handharbeni.matisse;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import io.github.handharbeni.matisse.engine.ImageEngine;
import io.github.handharbeni.matisse.listener.OnSelectedListener;
import io.github.handharbeni.matisse.ui.MatisseActivity;

import java.util.Set;

/**
 * Stand-in for the Matisse media picker (not served by Maven Central): the picker's options,
 * ending in {@link #forResult(ActivityResultLauncher)}. Only the kind of media, the most picks and
 * the thumbnail engine change what this picker shows; the other options are kept for the call
 * chain.
 */
public final class SelectionCreator {

    static ImageEngine imageEngine;
    static OnSelectedListener onSelectedListener;

    private final Fragment fragment;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;
    private int gridExpectedSize;

    /** The thumbnail engine the picker screen draws with. */
    public static ImageEngine engine() {
        return imageEngine;
    }

    /** The listener the picker screen tells of each change. */
    public static OnSelectedListener listener() {
        return onSelectedListener;
    }

    SelectionCreator(Fragment fragment, Set<MimeType> mimeTypes) {
        this.fragment = fragment;
        this.mimeTypes = mimeTypes;
        imageEngine = null;
        onSelectedListener = null;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public SelectionCreator showPreview(boolean showPreview) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean autoHide) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
        return this;
    }

    /** Starts the picker; its result comes back to {@code launcher}. */
    public void forResult(ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(fragment.requireContext(), MatisseActivity.class);
        intent.putExtra(MatisseActivity.EXTRA_VIDEO, mimeTypes.contains(MimeType.VIDEO));
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        intent.putExtra(MatisseActivity.EXTRA_THUMBNAIL_SIZE, gridExpectedSize);
        launcher.launch(intent);
    }
}
