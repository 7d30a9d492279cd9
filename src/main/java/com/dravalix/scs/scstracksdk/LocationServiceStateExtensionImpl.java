/*
 * Immutable implementation of Scst_LocationServiceStateExtension that holds a location service
 * state, a description and an error flag, with value equality over all three.
 */
package com.dravalix.scs.scstracksdk;

public final class LocationServiceStateExtensionImpl implements Scst_LocationServiceStateExtension {
    private final Scst_LocationServiceState locationServiceState;

    private final String description;

    private final boolean error;

    /**
     * Stores the values as given; nothing here rejects null.
     */
    public LocationServiceStateExtensionImpl(Scst_LocationServiceState locationServiceState, String description, boolean error) {
        this.locationServiceState = locationServiceState;
        this.description = description;
        this.error = error;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Scst_LocationServiceState getLocationServiceState() {
        return locationServiceState;
    }

    @Override
    public boolean isError() {
        return error;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationServiceStateExtensionImpl)) return false;
        // The state is compared by reference. The description uses equals, so this object's
        // description must be non-null or equals throws NullPointerException.
        if (locationServiceState != ((LocationServiceStateExtensionImpl) o).locationServiceState)
            return false;
        if (!description.equals(((LocationServiceStateExtensionImpl) o).description)) return false;
        if (error != ((LocationServiceStateExtensionImpl) o).error) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Requires a non-null state and description, and combines the three fields with multiplier
        // 31 so equal objects hash alike.
        int result = locationServiceState.hashCode();
        result = 31 * result + (description.hashCode());
        result = 31 * result + (error ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LocationServiceStateExtensionImpl(locationServiceState=" + locationServiceState + ", description="
                + description + ", isError=" + error + ')';
    }
}
