package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.galroro.fourgbrammemorybooster.R;
import com.tools.bigfileclean.preview.BitmapLruCache;
import com.tools.bigfileclean.utility.MimeTypes;

import java.io.File;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Icons of the big-file rows: a type icon at once, then a preview (image thumbnail, video frame or
 * the package's icon) loaded off the main thread and kept in a memory cache made when a scan's
 * results come in.
 */
public class ScanStatsHelper {

    /** Side of the preview bitmaps, in pixels. */
    public static final int PREVIEW_SIZE = 128;

    public static BitmapLruCache<String> cache;

    public ScanStatsHelper(Context context) {
        cache = new BitmapLruCache<>();
    }

    /** Shows the icon of the file's type. */
    public static void showIcon(Context context, File file, ImageView imageView) {
        switch (MimeTypes.checkFileType(file, context)) {
            case VIDEO:
                imageView.setImageResource(R.drawable.ic_bigfile_video);
                break;
            case AUDIO:
                imageView.setImageResource(R.drawable.ic_bigfile_audio);
                break;
            case IMAGE:
                imageView.setImageResource(R.drawable.ic_bigfile_image);
                break;
            case APK:
                imageView.setImageResource(R.drawable.ic_bigfile_apk);
                break;
            default:
                imageView.setImageResource(R.drawable.ic_bigfile_others);
                break;
        }
    }

    /**
     * Replaces the icon with the file's preview once it is loaded, unless the view has been bound
     * to another file meanwhile. Files with no preview keep their type icon.
     */
    public static void showPreview(Context context, File file, ImageView imageView) {
        String path = file.getAbsolutePath();
        imageView.setTag(path);
        Bitmap cached = cache == null ? null : cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        JunkType type = MimeTypes.checkFileType(file, context);
        if (type != JunkType.IMAGE && type != JunkType.VIDEO && type != JunkType.APK) {
            return;
        }
        Context appContext = context.getApplicationContext();
        ResourceReleaser.add(Maybe.fromCallable(() -> loadPreview(appContext, path, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    if (cache != null) {
                        cache.put(path, bitmap);
                    }
                    if (path.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }, Throwable::printStackTrace));
    }

    /** The preview bitmap, or null (an empty Maybe) when the file gives none. */
    public static Bitmap loadPreview(Context context, String path, JunkType type) {
        try {
            if (type == JunkType.IMAGE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                while (options.outWidth / (sample * 2) >= PREVIEW_SIZE
                        && options.outHeight / (sample * 2) >= PREVIEW_SIZE) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                return BitmapFactory.decodeFile(path, options);
            } else if (type == JunkType.VIDEO) {
                return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(path, 0);
                if (info == null || info.applicationInfo == null) {
                    return null;
                }
                ApplicationInfo app = info.applicationInfo;
                app.sourceDir = path;
                app.publicSourceDir = path;
                return BitmapUtils.toBitmap(app.loadIcon(pm));
            }
        } catch (Exception e) {
            return null;
        }
    }
}
