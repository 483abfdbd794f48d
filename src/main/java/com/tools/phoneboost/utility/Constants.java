/*
 * Integer codes 1 to 5 identifying the boost, junk, battery, cooler and notification types.
 */
package com.tools.phoneboost.utility;

public class Constants {

    public static final int TYPE_BOOST = 1;
    public static final int TYPE_JUNK = 2;
    public static final int TYPE_BATTERY = 3;
    public static final int TYPE_COOLER = 4;
    public static final int TYPE_NOTIFICATION = 5;

}
