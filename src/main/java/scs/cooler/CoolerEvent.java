/*
 * Immutable value for one cooler event. The constructor passes id, both timestamps and protocol
 * version to CoolerRecord and also keeps its own fields for them, plus type, description and data.
 * equals and hashCode cover all seven fields, so two events with identical content compare equal
 * and collapse into one entry in a set.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerEvent;
import kotlin.jvm.internal.Intrinsics;

public final class CoolerEvent extends CoolerRecord implements SCSCoolerEvent {
    private final String coolerId;
    private final String eventData;
    private final String eventDescription;
    private final int eventType;
    private final int protocolVersion;
    private final long rawTimestamp;
    private final long utcTimestamp;

    /**
     * coolerId, eventDescription and eventData must be non-null; hashCode calls hashCode on them
     * without a null guard.
     */
    public CoolerEvent(String coolerId, long rawTimestamp, long utcTimestamp, int protocolVersion, int eventType, String eventDescription, String eventData) {
        super(coolerId, rawTimestamp, utcTimestamp, protocolVersion);
        Intrinsics.checkNotNullParameter(coolerId, "coolerId");
        Intrinsics.checkNotNullParameter(eventDescription, "eventDescription");
        Intrinsics.checkNotNullParameter(eventData, "eventData");
        this.coolerId = coolerId;
        this.rawTimestamp = rawTimestamp;
        this.utcTimestamp = utcTimestamp;
        this.protocolVersion = protocolVersion;
        this.eventType = eventType;
        this.eventDescription = eventDescription;
        this.eventData = eventData;
    }

    @Override
    public long getRawTimestamp() {
        return this.rawTimestamp;
    }

    @Override
    public long getUtcTimestamp() {
        return this.utcTimestamp;
    }

    @Override
    public int getProtocolVersion() {
        return this.protocolVersion;
    }

    @Override
    public int getEventType() {
        return this.eventType;
    }

    @Override
    public String toString() {
        // Only the type and the description appear; id, timestamps and data are left out of the
        // text.
        return "SCSCoolerEvent{eventType=" + getEventType() + ", eventDescription='" + this.eventDescription + "'}";
    }

    @Override
    public String getEventData() {
        return this.eventData;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CoolerEvent)) {
            return false;
        }
        CoolerEvent coolerEvent = (CoolerEvent) other;
        // Compares this class's own fields directly and does not call CoolerRecord.equals; because
        // the class is final, instanceof matches only CoolerEvent.
        return Intrinsics.areEqual(this.coolerId, coolerEvent.coolerId) && this.rawTimestamp == coolerEvent.rawTimestamp && this.utcTimestamp == coolerEvent.utcTimestamp && this.protocolVersion == coolerEvent.protocolVersion && this.eventType == coolerEvent.eventType && Intrinsics.areEqual(this.eventDescription, coolerEvent.eventDescription) && Intrinsics.areEqual(this.eventData, coolerEvent.eventData);
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over the same seven fields equals compares, in field order;
        // Long.hashCode XORs each timestamp's high and low 32 bits, so raw timestamp 1 contributes
        // 1. Overflow wraps silently.
        return (((((((((((this.coolerId.hashCode() * 31) + Long.hashCode(this.rawTimestamp)) * 31) + Long.hashCode(this.utcTimestamp)) * 31) + this.protocolVersion) * 31) + this.eventType) * 31) + this.eventDescription.hashCode()) * 31) + this.eventData.hashCode();
    }
}
