package unnamed;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

/**
 * Turns the small HTML snippets the screens build (underline, font colour) into styled text.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    /** Parses {@code html} with the given {@link HtmlCompat} flags. */
    public static Spanned fromHtml(String html, int flags) {
        return HtmlCompat.fromHtml(html, flags);
    }
}
