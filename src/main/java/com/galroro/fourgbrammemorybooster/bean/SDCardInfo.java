/*
 * Carries total and free space for one storage area; HomeFragment adds an SD card's figures to
 * system space.
 */
package com.galroro.fourgbrammemorybooster.bean;

public class SDCardInfo {
    public long total;
    public long free;
}
