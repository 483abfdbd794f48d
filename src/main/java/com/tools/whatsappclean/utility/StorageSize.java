/*
 * Carries a float value and a suffix string as two mutable public fields, with no checks.
 */
package com.tools.whatsappclean.utility;

public class StorageSize {
    public float value;
    public String suffix;
}
