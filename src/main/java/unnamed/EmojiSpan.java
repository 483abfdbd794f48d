package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * An abstract ReplacementSpan for drawing emoji glyphs, sized to the font metrics of the paint.
 */
public abstract class EmojiSpan extends ReplacementSpan {
    public final EmojiMetadata mMetadata;

    public final Paint.FontMetricsInt mTmpFontMetrics = new Paint.FontMetricsInt();

    /**
     * Width and height stay -1 until getSize has run.
     */
    public short mWidth = -1;
    public short mHeight = -1;
    public float mRatio = 1.0f;

    /**
     * @param metadata metadata of the emoji that this span holds
     */
    public EmojiSpan(final EmojiMetadata metadata) {
        Preconditions.checkNotNull(metadata, "metadata cannot be null");
        mMetadata = metadata;
    }

    public final EmojiMetadata getMetadata() {
        return mMetadata;
    }

    public final int getWidth() {
        return mWidth;
    }

    @Override
    public int getSize(Paint paint, @SuppressLint("UnknownNullness") CharSequence text, int start,
                       int end, Paint.FontMetricsInt fm) {

        paint.getFontMetricsInt(mTmpFontMetrics);
        final int fontHeight = Math.abs(mTmpFontMetrics.descent - mTmpFontMetrics.ascent);
        // Scales the emoji to the font height. With ascent -30 and descent 10, fontHeight is 40.
        // Metadata 20 high by 18 wide gives a ratio of 2.0, so mWidth is 36. The casts truncate to
        // short.
        mRatio = 1.0f * fontHeight / mMetadata.getHeight();
        mHeight = (short) (mRatio * mMetadata.getHeight());
        mWidth = (short) (mRatio * mMetadata.getWidth());

        // Copying the paint's metrics keeps the line height unchanged by the emoji.
        if (fm != null) {
            // keep it the same as paint's FontMetricsInt
            fm.ascent = mTmpFontMetrics.ascent;
            fm.descent = mTmpFontMetrics.descent;
            fm.top = mTmpFontMetrics.top;
            fm.bottom = mTmpFontMetrics.bottom;
        }

        return mWidth;
    }

}
