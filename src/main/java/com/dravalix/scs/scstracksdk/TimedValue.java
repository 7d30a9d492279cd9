/*
 * Immutable pair of a double reading and the long timestamp attached to it; the class does not
 * interpret the timestamp's unit.
 */
package com.dravalix.scs.scstracksdk;

public final class TimedValue {
    private final double value;
    private final long timestamp;

    public TimedValue(double value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public final double getValue() {
        return this.value;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
