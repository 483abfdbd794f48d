package io.github.handharbeni.matisse.listener;

import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the Matisse media picker (not served by Maven Central): told each time the picked
 * set changes.
 */
public interface OnSelectedListener {

    void onSelected(List<Uri> uriList, List<String> pathList);
}
