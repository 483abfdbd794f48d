/*
 * Preferences file name and keys; the enabled key decides which activity the permission check
 * opens.
 */
package com.tools.nsmanager.utility;

public class NsPref {
	public static final String PREF_NAME = "ns_manager_pref";
	public static final String KEY_ENABLED = "enabled";
	public static final String KEY_AD_COUNT = "adcount";
}
