package com.arytan.appusage.model;

/**
 * Stand-in for the arytan app-usage library's per-app record (not served by any registry): one
 * app's use over the chosen period, as {@link unnamed.UsageHelper} adds it up from the system's
 * usage events.
 */
public class AppData {
    /** The app's label, or its package name when it is no longer installed. */
    public String mName;
    public String mPackageName;
    /** Time in the foreground within the period, in milliseconds. */
    public long mUsageTime;
    /** When the app last came to the foreground in the period (epoch milliseconds). */
    public long mEventTime;
    /** How many times the app came to the foreground in the period. */
    public int mCount;
}
