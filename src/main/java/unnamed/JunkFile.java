/*
 * A found junk item with name, byte size, path, type and a selection flag, sent between components
 * as a Parcelable. Equality and hashing use only the name, so two items with the same name but
 * different paths or sizes count as equal in lists and sets.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class JunkFile implements Parcelable {
  public String name;
  public long size;
  public String path;
  public JunkType type;
    public boolean selected;

  public JunkFile(String name, long size, String path, JunkType type, boolean selected) {
    this.name = name;
    this.size = size;
    this.path = path;
    this.type = type;
      this.selected = selected;
  }

  public String getName() {
    return name;
  }

  public String getPath() {
    return path;
  }

  public long getSize() {
    return size;
  }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads the fields in the order that writeToParcel writes them.
     */
    public JunkFile(Parcel in) {
    name = in.readString();
    size = in.readLong();
    path = in.readString();
    int typeIndex = in.readInt();
    // A -1 written for a null type reads back as null; any other value indexes values(), so
    // reordering JunkType constants changes what existing parcels decode to.
    type = typeIndex < 0 ? null : JunkType.values()[typeIndex];
    // Any nonzero byte reads as selected.
    selected = in.readByte() != 0;
  }

  @Override
  public int hashCode() {
    // A null name hashes to 0, matching equals, where two null names are equal.
    int result = 0;
    if (getName() != null) {
      result = getName().hashCode();
    }
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof JunkFile)) return false;

    JunkFile point = (JunkFile) o;
    boolean result = false;

    if (getName() != null) {
      if (getName().equals(point.getName())) {
        result = true;
      }
    } else {
      if (point.getName() == null) {
        result = true;
      }
    }
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<JunkFile> CREATOR = new Creator<JunkFile>() {
    @Override
    public JunkFile createFromParcel(Parcel in) {
      return new JunkFile(in);
    }

    @Override
    public JunkFile[] newArray(int size) {
      return new JunkFile[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This must stay in step with the reads in the Parcel constructor.
    dest.writeString(name);
    dest.writeLong(size);
    dest.writeString(path);
    // The ordinal is written, with -1 standing in for a null type.
    dest.writeInt(type == null ? -1 : type.ordinal());
    // The flag is stored as one byte, 1 or 0, which the constructor reads back.
    dest.writeByte((byte) (selected ? 1 : 0));
  }
}
