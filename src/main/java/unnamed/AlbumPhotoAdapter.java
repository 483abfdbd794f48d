package unnamed;

import android.content.Context;

import com.galroro.fourgbrammemorybooster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per photo album: its photo count and a strip of its newest photos.
 */
public class AlbumPhotoAdapter extends AlbumStripAdapter<PhotoAlbum> {

    public AlbumPhotoAdapter(Context context, ArrayList<PhotoAlbum> albums, OnItemClickListener listener) {
        super(context, albums, listener);
    }

    @Override
    protected List<String> paths(PhotoAlbum album) {
        List<String> paths = new ArrayList<>();
        for (RecoveredPhoto photo : album.getFiles()) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    @Override
    protected int countLabel() {
        return R.string.pictures;
    }
}
