package unnamed;

/**
 * Buckets a FileBucket is tagged with through ageRange.
 */
public enum AgeRange {

    RECENT, WEEK, THREE_MONTHS, SIX_MONTHS, ONE_YEAR

}
