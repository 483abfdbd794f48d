/*
 * Builds Typefaces with the platform Font and FontFamily API. Each creator turns its entries,
 * either resource ids or content URIs, into Font objects and gathers them into one FontFamily. It
 * then picks the member closest to the requested style with findClosestFont and builds a
 * CustomFallbackBuilder typeface with that style. Entries that fail with IOException are skipped.
 * If no font loads, or anything else throws, the creator returns null. findBestFont only throws.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class FontFileProvider extends FontLoader {

    /**
     * Process the raw font style and returns the matching score.
     */
    public static int styleDistance(FontStyle a, FontStyle b) {
        // Each 100 weight units of difference add one point and a slant mismatch adds two: 400
        // against 700, both upright, scores 3, and 400 italic against 400 upright scores 2.
        // Integer division makes 450 against 400 score 0.
        return Math.abs(a.getWeight() - b.getWeight()) / 100
                + (a.getSlant() == b.getSlant() ? 0 : 2);
    }

    /**
     * Only the BOLD and ITALIC bits of style matter here, through findClosestFont. Each entry
     * becomes a Font with its weight, slant, collection index and variation settings.
     */
    @Override
    public Typeface createFromFontInfo(final Context context, final FontProvider.FontFamilyResult result,
                                       final Resources resources, final int style) {
        try {
            FontFamily.Builder familyBuilder = null;
            for (FontProvider.FontResult entry : result.getEntries()) {
                try {
                    Font font = new Font.Builder(resources, entry.getResourceId())
                            .setWeight(entry.getWeight())
                            .setSlant((entry.isItalic()) ?
                                    FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(entry.getTtcIndex())
                            .setFontVariationSettings(entry.getVariationSettings())
                            .build();

                    // FontFamily.Builder needs a font to construct, so the first font that loads
                    // seeds it and later ones are added.
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(font);
                    } else {
                        familyBuilder.addFont(font);
                    }
                } catch (IOException e) {
                    continue;
                }
            }
            if (familyBuilder == null) {
                // No font is able to load.
                return null;
            }

            FontFamily family = familyBuilder.build();
            Font font = findClosestFont(family, style);
            // The whole family is kept as the fallback set, and the chosen font only sets the
            // typeface's style.
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(font.getStyle())
                    .build();
        } catch (Exception e) {
            // Unexpected error, failed to create family, return null.
            return null;
        }
    }

    /**
     * Not supported on this API level; always throws.
     */
    @Override
    public FileFontProvider.FileFontResult findBestFont(FileFontProvider.FileFontResult[] families, int requestingStyle) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    /**
     * BOLD maps to weight 700 and anything else to 400; ITALIC selects italic slant. Requesting
     * BOLD from upright fonts of weight 300 and 700 scores them 4 and 0, so 700 wins. Strict
     * less-than keeps the earliest font on ties. getFont(0) is safe because each family here is
     * built from at least one font.
     */
    public final Font findClosestFont(FontFamily family, int requestingStyle) {
        final int targetWeight = (requestingStyle & Typeface.BOLD) != 0 ? 700 : 400;
        final boolean targetItalic = (requestingStyle & Typeface.ITALIC) != 0;
        final FontStyle targetFontStyle = new FontStyle(targetWeight,
                targetItalic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
        Font bestFont = family.getFont(0);
        int bestScore = styleDistance(targetFontStyle, bestFont.getStyle());
        for (int i = 1; i < family.getSize(); i++) {
            final Font candidate = family.getFont(i);
            int score = styleDistance(targetFontStyle, candidate.getStyle());
            if (score < bestScore) {
                bestFont = candidate;
                bestScore = score;
            }
        }
        return bestFont;
    }

    @Override
    public Typeface createFromFontFamilies(final Context context, final CancellationSignal cancellationSignal,
                                           final FileFontProvider.FileFontResult[] results,
                                           final int style) {
        final ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder familyBuilder = null;
            for (FileFontProvider.FileFontResult fontResult : results) {
                try {
                    // The cancellation signal is passed through so that opening a URI can be
                    // cancelled; a null descriptor skips that entry.
                    final ParcelFileDescriptor pfd = resolver.openFileDescriptor(
                            fontResult.getUri(), "r", cancellationSignal);
                    if (pfd == null) {
                        continue;
                    }
                    // try-with-resources closes the descriptor once the Font has been built,
                    // whether the build succeeds or fails.
                    try (ParcelFileDescriptor toClose = pfd) {
                        Font font = new Font.Builder(pfd)
                                .setWeight(fontResult.getWeight())
                                .setSlant(
                                        fontResult.isItalic() ? FontStyle.FONT_SLANT_ITALIC
                                                : FontStyle.FONT_SLANT_UPRIGHT)
                                .setTtcIndex(fontResult.getTtcIndex())
                                .build();
                        if (familyBuilder == null) {
                            familyBuilder = new FontFamily.Builder(font);
                        } else {
                            familyBuilder.addFont(font);
                        }
                    }
                } catch (IOException e) {
                    continue;
                }
            }
            if (familyBuilder == null) {
                // No font is able to load.
                return null;
            }

            FontFamily family = familyBuilder.build();
            Font font = findClosestFont(family, style);
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(font.getStyle())
                    .build();
        } catch (Exception e) {
            // Unexpected error, failed to create family, return null.
            return null;
        }
    }

    @Override
    public Typeface createFromResource(final Context context, final Resources resources, final int id,
                                       final String path, final int cookie) {
        try {
            // A single resource font forms its own family, and the typeface takes its style from
            // that font.
            Font font = new Font.Builder(resources, id).build();
            FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(font.getStyle())
                    .build();
        } catch (Exception e) {
            // Unexpected error, failed to create family, return null.
            return null;
        }
    }
}
