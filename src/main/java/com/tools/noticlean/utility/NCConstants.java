/*
 * Holds shared action strings as static constants: one pair for starting and stopping a lock, and
 * four general action names.
 */
package com.tools.noticlean.utility;

public class NCConstants {

    public static final String START_APP_LOCK = "arytan.lock.start";
    public static final String STOP_APP_LOCK = "arytan.lock.stop";

    public static final String START_ACTION = "arytan.action.start";
    public static final String STOP_ACTION = "arytan.action.stop";
    public static final String UPDATE_ACTION = "arytan.action.update";
    public static final String REBIND_ACTION = "arytan.action.rebind";
}
