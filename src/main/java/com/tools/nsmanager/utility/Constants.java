/*
 * Holds the intent action strings and the fixed foreground-service notification id shared by the
 * notification-manager code.
 */
package com.tools.nsmanager.utility;

public class Constants {

    public static final String START_ACTION = "appvendor.action.start";
    public static final String STOP_ACTION = "appvendor.action.stop";
    public static final String REBIND_ACTION = "appvendor.action.rebind";
    public static final String UPDATE_ACTION = "appvendor.action.update";

    public static final int NOTIFICATION_ID_FOREGROUND_SERVICE = 2466503;

}
