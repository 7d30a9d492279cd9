/*
 * Pairs a controller id with a firmware version for a remote parameter request, built either
 * directly or from a stored cooler. The static from method hands off to Companion.fromParameters,
 * which copies the cooler's SCS cooler name into controllerId and its firmware version into
 * fwVersion. equals and hashCode cover both fields.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RemoteParameterRequest {
    public static final Companion Companion = new Companion(null);
    private final String controllerId;
    private final int fwVersion;

    public RemoteParameterRequest(String controllerId, int fwVersion) {
        // Only controllerId is checked for null; fwVersion takes any int.
        Intrinsics.checkNotNullParameter(controllerId, "controllerId");
        this.controllerId = controllerId;
        this.fwVersion = fwVersion;
    }

    public final String getControllerId() {
        return this.controllerId;
    }

    public final int getFwVersion() {
        return this.fwVersion;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RemoteParameterRequest)) {
            return false;
        }
        RemoteParameterRequest that = (RemoteParameterRequest) other;
        if (!Intrinsics.areEqual(this.controllerId, that.controllerId)) {
            return false;
        }
        return this.fwVersion == that.fwVersion;
    }

    @Override
    public int hashCode() {
        // Example: controllerId "A" hashes to 65, so with fwVersion 2 the result is 65*31+2 =
        // 2017.
        return (this.controllerId.hashCode() * 31) + this.fwVersion;
    }

    @Override
    public String toString() {
        // The text label is fwVer rather than the field name fwVersion, so that is what appears in
        // logs.
        return "RemoteParameterRequest(controllerId=" + this.controllerId + ", fwVer=" + this.fwVersion + ")";
    }

    /** The request for a stored cooler, as Companion.fromParameters builds it. */
    public static RemoteParameterRequest from(CoolerEntity cooler) {
        return Companion.fromParameters(cooler);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final RemoteParameterRequest fromParameters(CoolerEntity cooler) {
            // A null cooler throws with a message that names <this>, not cooler.
            Intrinsics.checkNotNullParameter(cooler, "<this>");
            // If getScsCoolerName yields null, the RemoteParameterRequest constructor throws on
            // its null check.
            return new RemoteParameterRequest(cooler.getScsCoolerName(), cooler.getFirmwareVersion());
        }
    }
}
