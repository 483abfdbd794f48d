package unnamed;

import android.content.Context;

import com.galroro.fourgbrammemorybooster.R;

/**
 * Set-up run by the recovery list screens before any restore: works out the photo, video and
 * audio restore folders from the strings, for the restore tasks and the restore result screen.
 */
public final class SystemHelper {

    private SystemHelper() {
    }

    public static void init(Context context) {
        FileSizeFormatter.initialize();
        FileSizeFormatter.photoRestorePath = FileSizeFormatter.resolvePath(context, context.getString(R.string.restore_folder_path_photo));
        FileSizeFormatter.videoRestorePath = FileSizeFormatter.resolvePath(context, context.getString(R.string.restore_folder_path_video));
        FileSizeFormatter.audioRestorePath = FileSizeFormatter.resolvePath(context, context.getString(R.string.restore_folder_path_audio));
    }
}
