/*
 * Shared constants: the store page URI, the charge-manager intent action and a permission request
 * code.
 */
package com.galroro.fourgbrammemorybooster.utility;

public class GlobalVariables {
    public static final String strAppURL = "market://details?id=com.galroro.fourgbrammemorybooster";
    public static final String ACTION_CHARGE = "action.CHARGE_MANAGER";

    public static final int MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 100;
}
