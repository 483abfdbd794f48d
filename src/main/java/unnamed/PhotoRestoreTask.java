package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Restores the selected photos into the photo restore folder.
 */
public class PhotoRestoreTask extends RestoreTask<RecoveredPhoto> {

    public PhotoRestoreTask(RestoreCallback callBack, ArrayList<RecoveredPhoto> items, Context context) {
        super(callBack, items, context);
    }

    @Override
    protected String getSourcePath(RecoveredPhoto item) {
        return item.getPath();
    }

    @Override
    protected String getRestorePath() {
        return FileSizeFormatter.getPhotoRestorePath();
    }

    /** Adds ".jpg" unless the name ends in .jpg, .jpeg or .gif: "/a/IMG_1" gives "IMG_1.jpg". */
    @Override
    protected String getFileName(String path) {
        String name = path.substring(path.lastIndexOf("/") + 1);
        if (!name.endsWith(".jpg") && !name.endsWith(".jpeg") && !name.endsWith(".gif")) {
            name = name + ".jpg";
        }
        return name;
    }
}
