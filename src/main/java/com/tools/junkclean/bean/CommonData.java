/*
 * Holds one app entry for the junk-clean screens, tagged with the group it belongs to. It carries
 * the icon, name, package, cache size, a checked flag, a list of path-and-size records and a
 * free-form extra string. Every field is set only in the constructor, so an instance never changes
 * once built.
 */
package com.tools.junkclean.bean;

import android.graphics.drawable.Drawable;

import java.util.List;

public class CommonData {

    private Drawable appIcon;
    private String appName;
    private String packageName;
    private long cacheSize;
    /**
     * Number of the group this entry is listed under, supplied by the caller.
     */
    private int groupId;
    private boolean checked;
    private List<CommonPathSize> filePath;
    /**
     * Extra text passed through unchanged; the class itself gives it no meaning.
     */
    private String extraString;

    public CommonData(int groupId, Drawable appIcon, String appName, String packageName,
                      long cacheSize, boolean checked, List<CommonPathSize> filePath, String extraString) {
        this.groupId = groupId;
        this.appIcon = appIcon;
        this.appName = appName;
        this.packageName = packageName;
        this.cacheSize = cacheSize;
        this.checked = checked;
        this.filePath = filePath;
        this.extraString = extraString;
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

    public String getExtraString() {
        return extraString;
    }

    public List<CommonPathSize> getFilePath() {
        return filePath;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isChecked() {
        return checked;
    }


}
