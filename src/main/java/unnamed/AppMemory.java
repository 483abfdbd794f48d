package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A running user app as the boost scan found it: icon, name, package and size in bytes (memory
 * up to Android 7, the app's size from Android 8 on). The process screen calls it AppProcessInfo.
 */
public class AppMemory {

    private final Drawable icon;
    private final String name;
    private final long size;
    private final String packageName;

    public AppMemory(Drawable icon, String name, long size, String packageName) {
        this.icon = icon;
        this.name = name;
        this.size = size;
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getPackageName() {
        return packageName;
    }
}
