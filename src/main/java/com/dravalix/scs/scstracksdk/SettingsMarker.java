package com.dravalix.scs.scstracksdk;

/**
 * Marker interface with no members of its own.
 */
public interface SettingsMarker extends RepositoryMarker {
}
