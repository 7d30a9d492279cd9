/*
 * Implements SettingsMarker with an empty body, adding no state or behaviour.
 */
package com.dravalix.scs.scstracksdk;

public final class EmptyServiceImpl implements SettingsMarker {
}
