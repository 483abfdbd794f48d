package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Restores the selected audio files into the audio restore folder, under their own names.
 */
public class AudioRestoreTask extends RestoreTask<AudioFile> {

    public AudioRestoreTask(RestoreCallback callBack, ArrayList<AudioFile> items, Context context) {
        super(callBack, items, context);
    }

    @Override
    protected String getSourcePath(AudioFile item) {
        return item.getPath();
    }

    @Override
    protected String getRestorePath() {
        return FileSizeFormatter.getAudioRestorePath();
    }

    @Override
    protected String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }
}
