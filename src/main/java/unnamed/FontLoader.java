/*
 * Builds Typeface objects by copying a stream or a resource into a temporary file and loading the
 * font from that file's path. It also picks the closest match for a requested style from a set of
 * font candidates. The temporary file is deleted in a finally block whether loading succeeds or
 * not. Null is returned when no temporary file can be made, the copy fails or loading throws a
 * RuntimeException.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

public class FontLoader {
    /**
     * Lets selectBestFont read the weight and italic flag from any entry type; findBestFont adapts
     * FontCandidate this way.
     */
    public interface FontScorer<T> {
        int getWeight(T t);

        boolean isItalic(T t);
    }

    @SuppressLint("BanConcurrentHashMap")
    public ConcurrentHashMap<Long, FontResourceParser.FontFileEntry> cache = new ConcurrentHashMap<>();

    public Typeface createFromStream(Context context, InputStream stream) {
        File file = FontFileUtils.createTempFile(context);
        if (file == null) {
            return null;
        } else {
            Typeface font = null;

            try {
                if (FontFileUtils.copyToFile(file, stream)) {
                    font = Typeface.createFromFile(file.getPath());
                }
            } catch (RuntimeException e) {
                return null;
            } finally {
                file.delete();
            }

            return font;
        }
    }

    public Typeface createFromResource(final Context context, Resources resources, int id,
                                       String path, int style) {
        File file = FontFileUtils.createTempFile(context);
        if (file == null) {
            return null;
        } else {
            Typeface font = null;

            try {
                if (FontFileUtils.copyToFile(file, resources, id)) {
                    font = Typeface.createFromFile(file.getPath());
                }
            } catch (RuntimeException e) {
                return null;
            } finally {
                file.delete();
            }

            return font;
        }
    }

    public Typeface createFromFontInfo(Context context, FontResourceParser.FontFileEntry entry,
                                       Resources resources, int style) {
        throw null;
    }

    public Typeface createFromFontFamilies(Context context,
                                           CancellationSignal cancellationSignal, FontFetcher.FontCandidate[] fonts, int style) {
        throw null;
    }

    public FontFetcher.FontCandidate findBestFont(FontFetcher.FontCandidate[] fonts, int style) {
        return (FontFetcher.FontCandidate) selectBestFont(fonts, style, new FontScorer<FontFetcher.FontCandidate>() {
            @Override
            public int getWeight(FontFetcher.FontCandidate font) {
                return font.getWeight();
            }

            @Override
            public boolean isItalic(FontFetcher.FontCandidate font) {
                return font.isItalic();
            }
        });
    }

    // Picks the entry closest to the requested weight (bit 0: bold) and italic flag (bit 1).
    public static <T> T selectBestFont(T[] fonts, int style, FontScorer<T> scorer) {
        // Style 3, for example, targets weight 700 italic, and style 0 targets weight 400 upright.
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean italic = (style & 2) != 0;
        T best = null;
        int bestScore = Integer.MAX_VALUE;
        int len = fonts.length;

        for (int index = 0; index < len; ++index) {
            T font = fonts[index];
            int weight = scorer.getWeight(font);
            // Weight distance counts double and an italic mismatch adds 1, so weight dominates:
            // for a 700 italic target, 700 upright scores 1 and 600 italic scores 200.
            int score = Math.abs(weight - targetWeight) * 2
                    + (scorer.isItalic(font) == italic ? 0 : 1);
            // The strict comparison keeps the earliest entry on ties; an empty array returns null.
            if (best == null || bestScore > score) {
                bestScore = score;
                best = font;
            }
        }

        return best;
    }
}
