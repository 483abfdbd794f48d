/*
 * Holds one scanned app's cache entry for the junk-clean screens: its icon, name, package, cache
 * size in bytes as a long, a list of path-and-size records and an advice string. Only the checked
 * flag and the package name can change after construction; the other fields are final.
 */
package com.tools.junkclean.bean;

import android.graphics.drawable.Drawable;

import java.util.List;

public class AllData {

    /**
     * Kept by reference, so changes made to the caller's list later show up here too.
     */
    private final List<CommonPathSize> filePath;
    private final Drawable appIcon;
    private final String appName;
    private final long cacheSize;
    private final String adVice;
    private String packageName;

    /**
     * Selection flag flipped by setChecked, typically as the user ticks or unticks the entry.
     */
    private boolean checked;


    public AllData(int groupId, Drawable appIcon, String appName, String packageName, long cacheSize,
                   boolean checked, List<CommonPathSize> filePath, String adVice) {
        this.appIcon = appIcon;
        this.appName = appName;
        this.packageName = packageName;
        this.adVice = adVice;
        this.cacheSize = cacheSize;
        this.checked = checked;
        this.filePath = filePath;
    }

    public String getAdVice() {
        return adVice;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public boolean getChecked() {
        return checked;
    }

    public List<CommonPathSize> getFilePath() {
        return filePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
