/*
 * Value object pairing a location state with a description and an error flag, read through the
 * Scst_LocationStateExtension getters. equals and hashCode both use all three fields, so instances
 * with matching fields compare equal and hash alike.
 */
package com.dravalix.scs.scstracksdk;

import java.util.Objects;

public final class LocationStateExtensionImpl implements Scst_LocationStateExtension {

    private final Scst_LocationState locationState;

    private final String description;
    private final boolean error;

    public LocationStateExtensionImpl(Scst_LocationState locationState, String description, boolean error) {
        this.locationState = locationState;
        this.description = description;
        this.error = error;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public Scst_LocationState getLocationState() {
        return this.locationState;
    }

    @Override
    public boolean isError() {
        return this.error;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocationStateExtensionImpl)) {
            return false;
        }
        LocationStateExtensionImpl locationStateExtensionImpl = (LocationStateExtensionImpl) obj;
        // The description is compared with Objects.equals, so two null descriptions count as equal
        // here.
        return this.locationState == locationStateExtensionImpl.locationState && Objects.equals(this.description, locationStateExtensionImpl.description) && this.error == locationStateExtensionImpl.error;
    }

    @Override
    public int hashCode() {
        // Both locationState and description are dereferenced, so a null in either throws
        // NullPointerException. For example, a state hash of 2 and a description hash of 3 give
        // (2*31+3)*31 = 2015; a true error flag then adds 1, for 2016.
        int hashCode = ((this.locationState.hashCode() * 31) + this.description.hashCode()) * 31;
        int errorHash = this.error ? 1 : 0;
        return hashCode + errorHash;
    }

    @Override
    public String toString() {
        return "LocationStateExtensionImpl(locationState=" + this.locationState + ", description=" + this.description + ", isError=" + this.error + ")";
    }
}
