package unnamed;

import android.content.Context;

import com.galroro.fourgbrammemorybooster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per video album: its video count and a strip of its newest videos.
 */
public class FolderAdapter extends AlbumStripAdapter<VideoAlbum> {

    public FolderAdapter(Context context, ArrayList<VideoAlbum> albums, OnItemClickListener listener) {
        super(context, albums, listener);
    }

    @Override
    protected List<String> paths(VideoAlbum album) {
        List<String> paths = new ArrayList<>();
        for (RecoveredVideo video : album.getFiles()) {
            paths.add(video.getPath());
        }
        return paths;
    }

    @Override
    protected int countLabel() {
        return R.string.videos;
    }
}
