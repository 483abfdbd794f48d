package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

/**
 * Turns drawables, of any kind, into bitmaps of a wanted size.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The drawable resource {@code resId} drawn into a bitmap of its own size. */
    public static Bitmap loadBitmap(Context context, int resId) {
        return toBitmap(ContextCompat.getDrawable(context, resId));
    }

    /** {@code drawable} redrawn at {@code width} x {@code height} pixels. */
    public static Drawable scaleDrawable(Context context, Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The drawable's own bitmap when it has one, otherwise the drawable drawn at its intrinsic
     * size (1 x 1 pixel when it has none).
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
