/*
 * Assigns the given MIME type array directly to the EditorInfo's content MIME types.
 */
package unnamed;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoUtils {

    public static void setContentMimeTypes(EditorInfo editorInfo, String[] mimeTypes) {
        editorInfo.contentMimeTypes = mimeTypes;
    }
}
