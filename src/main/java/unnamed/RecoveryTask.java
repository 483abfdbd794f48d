package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Restores the selected videos into the video restore folder.
 */
public class RecoveryTask extends RestoreTask<RecoveredVideo> {

    public RecoveryTask(RestoreCallback callBack, ArrayList<RecoveredVideo> items, Context context) {
        super(callBack, items, context);
    }

    @Override
    protected String getSourcePath(RecoveredVideo item) {
        return item.getPath();
    }

    @Override
    protected String getRestorePath() {
        return FileSizeFormatter.getVideoRestorePath();
    }

    /** Adds ".mp4" unless the name ends in .3gp, .mp4, .mkv or .flv: "/a/clip" gives "clip.mp4". */
    @Override
    protected String getFileName(String path) {
        String name = path.substring(path.lastIndexOf("/") + 1);
        if (!name.endsWith(".3gp") && !name.endsWith(".mp4") && !name.endsWith(".mkv") && !name.endsWith(".flv")) {
            name = name + ".mp4";
        }
        return name;
    }
}
