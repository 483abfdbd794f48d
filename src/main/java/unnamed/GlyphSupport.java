package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

/**
 * Utility class for checking if a glyph exists in a font.
 */
public final class GlyphSupport {

    /**
     * One Rect pair per thread, reused by every bounds check, so each thread allocates only on its
     * first call.
     */
    public static final ThreadLocal<ValuePair<Rect, Rect>> rectPool =
            new ThreadLocal<>();

    /**
     * Verifies if a character is present in the font.
     *
     * @param paint     The font paint object.
     * @param character The character to check.
     * @return true if the font has the glyph, false otherwise.
     */
    public static boolean hasGlyph(Paint paint, String character) {
        // From API 23 the platform check is used directly. The width and bounds checks below run
        // only on older versions.
        if (Build.VERSION.SDK_INT >= 23) {
            return PaintApi23.hasGlyph(paint, character);
        }

        final int length = character.length();

        // A single whitespace character is treated as present without being measured.
        if (length == 1 && Character.isWhitespace(character.charAt(0))) {
            return true;
        }

        // The reference string's width is the baseline. A character whose width differs from it is
        // treated as present.
        final float probeWidth = paint.measureText("\udb3f\udffd");
        final float uWidth = paint.measureText("m");
        final float charWidth = paint.measureText(character);

        // Zero width means nothing was drawn, so the glyph is treated as absent.
        if (charWidth == 0f) {
            return false;
        }

        // Compare the combined width with the sum of the individual code point widths
        if (character.codePointCount(0, character.length()) > 1) {
            // maybe multiple character
            if (charWidth > uWidth * 2) {
                // Wider than two "m" widths is taken as separate glyphs, not one combined glyph.
                return false;
            } else {
                float sumOfChars = 0f;
                for (int i = 0; i < length; i += Character.charCount(
                        character.codePointAt(i))) {
                    sumOfChars += paint.measureText(character, i, i +
                            Character.charCount(character.codePointAt(i)));
                }

                // If the whole string is no narrower than its code points measured one by one,
                // nothing combined, so it counts as unsupported.
                if (charWidth >= sumOfChars) {
                    return false;
                }
            }
        }

        if (charWidth != probeWidth) {
            return true;
        }

        // Second check: compare to bounds.
        final ValuePair<Rect, Rect> r =
                obtainRectPair();
        // The widths matched, so bounds decide. Bounds identical to the reference count as absent.
        paint.getTextBounds("\udb3f\udffd", 0, 2, r.first);
        paint.getTextBounds(character, 0, length, r.second);
        return !r.first.equals(r.second);
    }

    /**
     * Returns this thread's pair, cleared. Each call empties it again, so it must not be kept
     * across calls.
     */
    public static ValuePair<Rect, Rect> obtainRectPair() {
        ValuePair<Rect, Rect> r = rectPool.get();
        if (r == null) {
            r = new ValuePair<>(new Rect(), new Rect());
            rectPool.set(r);
        } else {
            r.first.setEmpty();
            r.second.setEmpty();
        }
        return r;
    }

    /**
     * Utility class to support API 23.
     */
    public static class PaintApi23 {
        public static boolean hasGlyph(Paint paint, String character) {
            return paint.hasGlyph(character);
        }
    }

}
