package com.tools.applock.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Makes the blurred backdrop of the overlay lock out of the locked app's icon: the icon drawn over
 * the whole view, zoomed in, shrunk and box-blurred, then set as the view's background.
 */
public class LockUtil {

    private static final int SHRINK = 8;
    private static final int RADIUS = 4;

    /** The drawable drawn over the view's size; a view not laid out yet throws IllegalArgumentException. */
    public static Bitmap drawableToBitmap(Drawable drawable, View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The middle of the bitmap zoomed in by half, at the same size, so the icon's edges fall outside. */
    public static Bitmap big(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.postScale(1.5f, 1.5f, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** Blurs the bitmap and sets it as the view's background. */
    public static void blur(Context context, Bitmap bitmap, View view) {
        int width = Math.max(1, bitmap.getWidth() / SHRINK);
        int height = Math.max(1, bitmap.getHeight() / SHRINK);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = boxBlur(boxBlur(pixels, width, height, true), width, height, false);
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        view.setBackground(new BitmapDrawable(context.getResources(), small));
    }

    /** Each pixel becomes the mean of the pixels within RADIUS of it along rows or columns. */
    private static int[] boxBlur(int[] in, int width, int height, boolean alongRows) {
        int[] out = new int[in.length];
        int lines = alongRows ? height : width;
        int length = alongRows ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++, n++) {
                    int p = in[alongRows ? line * width + k : k * width + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                out[alongRows ? line * width + i : i * width + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}
