/*
 * Holds a two-entry array of attribute ids and two mode constants, 0 and 1.
 */
package unnamed;

/**
 * Attribute id constants.
 */
public final class AttributeIds {

    public static final int[] ATTR_IDS={

            2130968579,
            2130968580,
    };

    public static final int MODE_FIRST=0;
    public static final int MODE_SECOND=1;
}
