/*
 * Holds the four intent action strings, for start, stop, update and rebind, as shared constants.
 */
package com.tools.nsmanager.utility;

public class NsConstants {
	public static final String START_ACTION = "arytan.action.start";
	public static final String STOP_ACTION = "arytan.action.stop";
	public static final String UPDATE_ACTION = "arytan.action.update";
	public static final String REBIND_ACTION = "arytan.action.rebind";
}
