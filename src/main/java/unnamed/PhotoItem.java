/*
 * Describes a vault photo or video. All its fields are fixed except the selected flag, which the
 * grid flips. It implements Parcelable so it can be written to a Parcel and rebuilt from one
 * through CREATOR. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo or video kept in the vault: its vault name (which encodes where it came from), its path
 * in the vault, a content Uri for viewing, and whether the user selected it.
 */
public class PhotoItem implements Parcelable {

    private final String name;
    private final String path;
    private final Uri uri;
    private final boolean video;
    private final long duration;
    private boolean selected;

    /**
     * Used for photos; the duration is left at 0.
     */
    public PhotoItem(String name, String path, Uri uri, boolean video) {
        this(name, path, uri, video, 0);
    }

    public PhotoItem(String name, String path, Uri uri, boolean video, long duration) {
        this.name = name;
        this.path = path;
        this.uri = uri;
        this.video = video;
        this.duration = duration;
    }

    /**
     * Reads name, path, uri, the video byte, duration and the selected byte, which is the order
     * writeToParcel uses. Reordering either side would put values into the wrong fields.
     */
    protected PhotoItem(Parcel in) {
        name = in.readString();
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        video = in.readByte() != 0;
        duration = in.readLong();
        selected = in.readByte() != 0;
    }

    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isVideo() {
        return video;
    }

    /** Length of a video in milliseconds; 0 for a photo. */
    public long getDuration() {
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        // Each boolean is stored as one byte, 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte((byte) (video ? 1 : 0));
        dest.writeLong(duration);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
