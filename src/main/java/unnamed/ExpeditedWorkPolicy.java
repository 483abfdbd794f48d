package unnamed;

/**
 * What to do with an expedited work request that cannot run as expedited.
 */
public enum ExpeditedWorkPolicy {

    /** Runs the request as non-expedited work. */
    RUN_AS_NON_EXPEDITED_WORK_REQUEST,
    /** Drops the request. */
    DROP_WORK_REQUEST
}
