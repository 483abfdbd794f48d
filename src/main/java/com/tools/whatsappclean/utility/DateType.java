package com.tools.whatsappclean.utility;

/**
 * Buckets a File_Data section is tagged with through dateType.
 */
public enum DateType {

    RECENT, WEEK, THREE_MONTHS, SIX_MONTHS, ONE_YEAR

}
