/*
 * Converts between Instant and epoch milliseconds in both directions, mapping null to null so
 * optional timestamps survive a round trip at millisecond precision.
 */
package com.dravalix.scs.scstracksdk;

import java.time.Instant;

public final class InstantConverter {
    public final Long toEpochMillis(Instant instant) {
        if (instant != null) {
            return instant.toEpochMilli();
        }
        return null ;
    }

    public final Instant fromEpochMillis(Long value) {
        if (value != null) {
            return Instant.ofEpochMilli(value);
        }
        return null;
    }
}
