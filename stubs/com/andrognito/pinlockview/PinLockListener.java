package com.andrognito.pinlockview;

/**
 * Stand-in for the andrognito PIN-lock library (not served by Maven Central): the callbacks a
 * {@link PinLockView} sends as digits are typed.
 */
public interface PinLockListener {

    /** The PIN reached the set length. */
    void onComplete(String pin);

    /** The last digit was deleted. */
    void onEmpty();

    /** A digit was typed or deleted; {@code intermediatePin} is the PIN so far. */
    void onPinChange(int pinLength, String intermediatePin);
}
