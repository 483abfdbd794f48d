/*
 * Holds only constants: a preference file name and the keys for the intruder-selfie switch and its
 * attempt count.
 */
package com.tools.applock.database;

public class AppLockIntruderPre {

    public static final String PREF_INTRUDER_SELFIE = "applock_intruder_selfie_pref";

    public static final String KEY_INTRUDER_SELFIE_ENABLE = "intruder_enable";
    public static final String KEY_INTRUDER_SELFIE_ATTEMPTS = "intruder_attempts";
}
