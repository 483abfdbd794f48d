package unnamed;

import java.io.Serializable;

/**
 * Millisecond instant using the ISO chronology in the UTC zone.
 * <p>
 * This is an instant representing a millisecond value. The chronology is
 * {@link ISOChronology} in the UTC time zone.
 * <p>
 * MillisInstant is immutable.
 *
 */
public final class MillisInstant extends AbstractInstant implements Serializable {

    /** The UTC epoch. */
    public static final MillisInstant EPOCH = new MillisInstant(0);

    /** The millisecond instant. */
    public final long millis;

    /**
     * Constructs an instance with the current system millisecond instant.
     */
    public MillisInstant() {
        // The instant is fixed here. Nothing in this class changes millis afterwards.
        this.millis = DateTimeUtils.currentTimeMillis();
    }

    /**
     * Constructs an instance with the given millisecond UTC value.
     *
     * @param millis the millis since the UTC epoch
     */
    public MillisInstant(long millis) {
        super();
        this.millis = millis;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets the value as a <code>long</code> millisecond instant.
     *
     * @return the millisecond instant
     */
    @Override
    public long getMillis() {
        // Returns the public final field, so the getter and the field always agree.
        return this.millis;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets the chronology which is ISO in the UTC zone.
     *
     * @return the ISO UTC chronology
     */
    @Override
    public Chronology getChronology() {
        // Every instance reports the same UTC chronology whatever its millis, so instances differ
        // only by millis.
        return ISOChronology.getInstanceUTC();
    }

    //-----------------------------------------------------------------------
    /**
     * Returns this instant.
     *
     * @return this instance
     */
    @Override
    public MillisInstant toInstant() {
        // Already immutable, so no copy is made and callers get this same object.
        return this;
    }

}
