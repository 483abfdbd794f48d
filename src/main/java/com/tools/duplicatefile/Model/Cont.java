/*
 * Integer codes for file categories, numbered 1 to 5.
 */
package com.tools.duplicatefile.Model;

public class Cont {


    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int AUDIO = 3;
    public static final int DOCCUNMENT = 4;
    public static final int OTHERFILE = 5;

}
