/*
 * Callback invoked when a picture capture finishes, passing a string and the picture bytes.
 */
package com.tools.applock.callback;

public interface PictureCapturingListener {

    void onCaptureDone(String pictureUrls, byte[] pictureData);
}
