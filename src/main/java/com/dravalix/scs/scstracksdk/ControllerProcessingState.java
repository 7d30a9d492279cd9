/*
 * Immutable value object pairing a cooler name with a ControllerState and the long time at which
 * that state was entered. Equality, hashing and the text form all use the same three fields, so
 * two instances act as equal map keys or set members only when all three match.
 */
package com.dravalix.scs.scstracksdk;

public final class ControllerProcessingState {
    private final String coolerName;
    private final ControllerState currentState;
    private final long stateChangeTime;

    /**
     * A null coolerName or currentState is rejected by the Kotlin intrinsic check, which throws
     * before any field is assigned; stateChangeTime accepts any long, including zero or negative
     * values.
     */
    public ControllerProcessingState(String coolerName, ControllerState currentState, long stateChangeTime) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(coolerName, "coolerName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(currentState, "currentState");
        this.coolerName = coolerName;
        this.currentState = currentState;
        this.stateChangeTime = stateChangeTime;
    }

    public final ControllerState getCurrentState() {
        return this.currentState;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ControllerProcessingState)) {
            return false;
        }
        ControllerProcessingState cooler = (ControllerProcessingState) obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.coolerName, cooler.coolerName)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.currentState, cooler.currentState)) {
            return false;
        }

        if (this.stateChangeTime == cooler.stateChangeTime) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual 31 multiplier; both object fields are non-null by
        // construction, so no null guard is needed here.
        return ((this.coolerName.hashCode() * 31) +
                this.currentState.hashCode()) * 31 +
                Long.hashCode(this.stateChangeTime);
    }

    @Override
    public String toString() {
        String str = this.coolerName;
        ControllerState state = this.currentState;
        long changeTime = this.stateChangeTime;
        StringBuilder sb = new StringBuilder();
        sb.append("ControllerProcessingCurrentState(coolerName=");
        sb.append(str);
        sb.append(", currentState=");
        sb.append(state);
        sb.append(", stateChangeTime=");
        sb.append(changeTime);
        sb.append(")");
        return sb.toString();
    }
}
