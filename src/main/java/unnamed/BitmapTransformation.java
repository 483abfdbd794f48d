package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/** A base class for transforming {@link Bitmap Bitmap}s in memory. */
public abstract class BitmapTransformation implements Transformation<Bitmap> {

  @Override
  public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
    // Invalid sizes are rejected before the bitmap pool is fetched or the bitmap is read.
    if (!Util.isValidDimensions(outWidth, outHeight)) {
      throw new IllegalArgumentException(
          "Cannot apply transformation on width: "
              + outWidth
              + " or height: "
              + outHeight
              + " less than or equal to zero and not Target.SIZE_ORIGINAL");
    }

    BitmapPool bitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();

    Bitmap toTransform = resource.get();

    // Integer.MIN_VALUE stands for the original size of the bitmap.
    int targetWidth = outWidth == Integer.MIN_VALUE ? toTransform.getWidth() : outWidth;
    // For example, outWidth 200 and outHeight Integer.MIN_VALUE on a 640x480 bitmap give a 200x480
    // target.
    int targetHeight = outHeight == Integer.MIN_VALUE ? toTransform.getHeight() : outHeight;

    Bitmap transformed = transform(bitmapPool, toTransform, targetWidth, targetHeight);

    final Resource<Bitmap> result;
    // When the subclass hands back a bitmap equal to the input, the original resource is returned
    // as is. Otherwise the new bitmap is wrapped with the pool.
    if (toTransform.equals(transformed)) {
      result = resource;
    } else {
      result = BitmapResource.obtain(transformed, bitmapPool);
    }

    return result;
  }

  /**
     * Returns a {@link Bitmap} containing the transformed data from toTransform.
     *
     * @param pool a {@link BitmapPool} that can be used to obtain and
     *     return intermediate and final {@link Bitmap}s used in this transformation.
     * @param toTransform the {@link Bitmap} to transform.
     * @param outWidth the ideal width of the transformed bitmap.
     * @param outHeight the ideal height of the transformed bitmap.
     */
    public abstract Bitmap transform(
            BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

}
