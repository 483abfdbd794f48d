/*
 * Contract for receiving sample data, with reset and a display multiplier.
 */
package com.tools.network.speedtest.data;

public interface Pushable<V> {
    void reset();
    void push(V t);

    void setMultiplier(Double multiplier);
    Double getMultiplier();
}
