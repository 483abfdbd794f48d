/*
 * Pairs a numeric size with its unit suffix so the two can be shown in separate labels.
 */
package com.galroro.fourgbrammemorybooster.bean;

public class StorageSize {
    public String suffix;
    public float value;
}
