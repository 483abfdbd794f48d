/*
 * Holds one app row for the boost list: fixed icon, name, memory value and package name, plus a
 * mutable checked state stored as an int.
 */
package com.tools.phoneboost.bean;

import android.graphics.drawable.Drawable;

public class PhoneBoostItem {

    private final Drawable appIcon;
    private final String appName;
    private final long appMemory;
    private final String packageName;
    /**
     * New items start checked; isChecked counts only 1 as checked, and setChecked writes only 1 or
     * 0.
     */
    private int checked = 1;  // 1 - checked, 0 - Unchecked

    public PhoneBoostItem(Drawable appIcon, String appName, long appMemory, String packageName) {
        this.appIcon = appIcon;
        this.appName = appName;
        this.appMemory = appMemory;
        this.packageName = packageName;
    }

    public Drawable getAppIcon(){
        return appIcon;
    }

    public long getAppMemory() {
        return appMemory;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() { return packageName; }

    public boolean isChecked(){
        boolean result = false;
        if(checked == 1)
            result = true;

        return result;

    }

    public void setChecked(boolean selected){
        if(selected)
            checked = 1;
        else
            checked = 0;
    }
}
