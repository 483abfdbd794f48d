/*
 * One junk entry in the clean list: display icon and title, size in bytes, optional package name,
 * cache paths and kind flags. Each constructor sets a different subset of fields; the rest stay
 * null, false or 0. Entries start checked. Equality, hashing and parceling use the title alone.
 */
package com.tools.junkclean.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class JunkChild implements Parcelable {
    private Drawable icon;
    private String junkPath;
    private String title;
    private long memory;
    private String packageName;
    private List<CommonPathSize> appCachePaths;
    /**
     * 1 means checked and 0 unchecked; defaulting to 1 makes every new entry start selected.
     */
    private int checkedState = 1;
    private boolean file;
    private boolean systemCache = false;
    private boolean memoryCache = false;

    public JunkChild(Drawable icon, String title, long memory, String packageName, List<CommonPathSize> _appCachePaths) {
        this.icon = icon;
        this.title = title;
        this.memory = memory;
        this.packageName = packageName;
        this.appCachePaths = _appCachePaths;
    }

    public JunkChild(Drawable icon, String title, long memory, List<CommonPathSize> _appCachePaths) {
        this.icon = icon;
        this.title = title;
        this.memory = memory;
        this.appCachePaths = _appCachePaths;
    }

    public JunkChild(Drawable icon, String title, long memory, String packageName, boolean systemCache) {
        this.icon = icon;
        this.title = title;
        this.memory = memory;
        this.packageName = packageName;
        this.systemCache = systemCache;
    }

    /**
     * The appCache argument is stored as memoryCache.
     */
    public JunkChild(Drawable icon, String title, long memory, boolean systemCache, boolean appCache) {
        this.icon = icon;
        this.title = title;
        this.memory = memory;
        this.systemCache = systemCache;
        this.memoryCache = appCache;
    }

    public JunkChild(Drawable icon, String title, long memory, String packageName) {
        this.icon = icon;
        this.title = title;
        this.memory = memory;
        this.packageName = packageName;
    }

    public List<CommonPathSize> getAppCachePath() {
        return appCachePaths;
    }

    public Drawable getJunkIcon() {
        return icon;
    }

    public long getJunkMemory() {
        return memory;
    }

    public String getJunkPath() {
        return junkPath;
    }

    public String getJunkTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Only the value 1 counts as checked.
     */
    public boolean isChecked() {
        return checkedState == 1;
    }

    public boolean isFile() {
        return file;
    }

    public boolean isMemoryCache() {
        return memoryCache;
    }

    public boolean isSystemCache() {
        return systemCache;
    }

    public void setChecked(boolean checked) {
        if (checked) {
            checkedState = 1;
        } else {
            checkedState = 0;
        }
    }

    public void setFile(boolean bln) {
        this.file = bln;
    }

    public void setJunkIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setJunkMemory(long memory) {
        this.memory = memory;
    }

    public void setJunkPath(String junkPath) {
        this.junkPath = junkPath;
    }

    public void setJunkTitle(String title) {
        this.title = title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Compares titles only, so two entries with the same title but different sizes or paths are
     * equal, and a HashSet would keep just one of them.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        else if (!(object instanceof JunkChild))
            return false;
        else
            return this.getJunkTitle() != null ? this.getJunkTitle().equals(((JunkChild) object).getJunkTitle()) : ((JunkChild) object).getJunkTitle() == null;
    }

    @Override
    public int hashCode() {
        return this.getJunkTitle() != null ? this.getJunkTitle().hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the title, so a copy rebuilt from the parcel loses icon, size, package, paths
     * and flags, and is checked again by default.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
    }

    /**
     * Must read fields in the same order writeToParcel wrote them; currently that is the single
     * title string.
     */
    protected JunkChild(Parcel in) {
        this.title = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR so the framework can rebuild JunkChild objects from
     * a parcel.
     */
    public static final Creator<JunkChild> CREATOR = new Creator<JunkChild>() {
        @Override
        public JunkChild createFromParcel(Parcel source) {
            return new JunkChild(source);
        }

        @Override
        public JunkChild[] newArray(int size) {
            return new JunkChild[size];
        }
    };
}
