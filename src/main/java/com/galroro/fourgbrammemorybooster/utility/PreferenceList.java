/*
 * Declares an empty class with no fields or methods.
 */
package com.galroro.fourgbrammemorybooster.utility;

public class PreferenceList
{
}
