/*
 * Immutable pairing of a GeneralState with an enabled flag; the constructor stores both values as
 * given, without checks, so the state may be null.
 */
package app.di;

public final class StateHolder {

    private final GeneralState stateId;

    private final boolean enabled;

    public StateHolder(GeneralState stateId, boolean enabled) {
        this.stateId = stateId;
        this.enabled = enabled;
    }

    public final GeneralState getStateId() {
        return this.stateId;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
