/*
 * Adapts a Bitmap transformation so it can run on Drawables. The drawable is turned into a bitmap
 * resource using Glide's bitmap pool, the wrapped transformation runs on that bitmap, and a
 * changed result is wrapped back into a BitmapDrawable resource. Equality, hash code and the disk
 * cache key all come from the wrapped transformation alone, so two instances that differ only in
 * isRequired count as equal and produce the same key.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;

public class DrawableTransformation implements Transformation<Drawable> {

    public final Transformation<Bitmap> bitmapTransformation;
    /**
     * When true, a drawable that cannot be converted to a bitmap makes transform throw; when
     * false, such a drawable passes through unchanged.
     */
    public final boolean isRequired;

    public DrawableTransformation(Transformation<Bitmap> wrapped, boolean isRequired) {
        this.bitmapTransformation = wrapped;
        this.isRequired = isRequired;
    }

    @Override
    public Resource<Drawable> transform(Context context, Resource<Drawable> resource, int outWidth, int outHeight) {
        final BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        final Drawable drawable = resource.get();
        final Resource<Bitmap> bitmapResource = DrawableToBitmapConverter.convert(bitmapPool, drawable, outWidth, outHeight);

        // A null result from the converter means this drawable has no bitmap form, and the else
        // branch decides between passing it through and failing.
        if (bitmapResource != null) {
            final Resource<Bitmap> transformed = bitmapTransformation.transform(context, bitmapResource, outWidth, outHeight);
            // Getting the same resource back means the wrapped transformation changed nothing, so
            // the converted bitmap resource is recycled and the original drawable resource is
            // returned instead.
            if (!transformed.equals(bitmapResource)) {
                return convertToDrawable(context, transformed);
            }
            transformed.recycle();
            return resource;
        } else {
            if (!isRequired) {
                return resource;
            }
            throw new IllegalArgumentException("Unable to convert " + drawable + " to a Bitmap");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DrawableTransformation) {
            final DrawableTransformation other = (DrawableTransformation) o;
            return bitmapTransformation.equals(other.bitmapTransformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return bitmapTransformation.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        bitmapTransformation.updateDiskCacheKey(messageDigest);
    }

    public Transformation<BitmapDrawable> asBitmapDrawable() {
        // The double cast through the raw type returns this same object. This is valid because
        // every BitmapDrawable is a Drawable, which is all transform works with.
        return (Transformation<BitmapDrawable>) (Transformation) this;
    }

    public final Resource<Drawable> convertToDrawable(Context context, Resource<Bitmap> bitmapResource) {
        return (Resource<Drawable>) (Resource) BitmapDrawableResource.obtain(context.getResources(), bitmapResource);
    }
}
