package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * One event reported by the cooler during a connection. getEventType() returns a number that
 * corresponds to an SCSCoolerEventTypes value, and getProtocolVersion() says how the raw timestamp
 * maps to the UTC one.
 */
@Keep
public interface SCSCoolerEvent {
    /**
     * The UTC time (as seconds since January 1, 1970) that this event has occurred. This time
     * will be either be based on the clock of the cooler (provided the clock of the cooler is set)
     * or as an estimation with respect to the current time.
     */
    long getUtcTimestamp();

    /**
     * The raw time offset from the internal clock of the cooler.  This is an internal "holding state"
     * for the number of seconds that have passed until the internal clock was synchronized.
     */
    long getRawTimestamp();

    /**
     * How the time from the internal clock has been represented. The eventual value will be UTC seconds
     * since January 1, 1970.
     */
    int getProtocolVersion();

    /**
     * Details of the specific event that occurred.
     */
    String getEventData();

    /**
     * The type of event that has occurred.
     */
    int getEventType();

    /**
     * The String representation of this event.
     */
    @Override
    String toString();
}
