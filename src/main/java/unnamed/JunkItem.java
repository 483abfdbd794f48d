package unnamed;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One row of the junk list: an app's cache folder, a kind of ad-spam file, an obsolete APK or a
 * downloaded file, with the paths that cleaning deletes. An app row (isApp) stands for a cache
 * this app cannot delete itself; the user clears it from the app's details page. Every row
 * starts checked.
 */
public class JunkItem {

    private final Drawable icon;
    private final String name;
    private final long size;
    private final List<String> paths;
    private final String packageName;
    private final boolean app;
    private boolean checked = true;

    public JunkItem(Drawable icon, String name, long size, List<String> paths, String packageName,
                    boolean app) {
        this.icon = icon;
        this.name = name;
        this.size = size;
        this.paths = paths;
        this.packageName = packageName;
        this.app = app;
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

    /** The files or folders that cleaning this row deletes. */
    public List<String> getPaths() {
        return paths;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isApp() {
        return app;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Whether the user left this row out of the clean (unchecked it). */
    public boolean isExcluded() {
        return !checked;
    }
}
