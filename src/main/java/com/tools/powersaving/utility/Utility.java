/*
 * Declares a class that has no members.
 */
package com.tools.powersaving.utility;

public class Utility {
}
