/*
 * Holds one app entry for a selectable list: name, package name and icon are fixed at
 * construction, and only the selection flag can change.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class AppItem {

    public final String name;
    public final String packageName;
    public final Drawable icon;
    /**
     * The only mutable field; isChecked and setChecked read and write it directly.
     */
    public boolean selected;

    public AppItem(String name, String packageName, Drawable icon, boolean selected) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.selected = selected;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean selected) {
        this.selected = selected;
    }
}
