package com.dravalix.scs.scstracksdk;

/**
 * Empty abstract base with no members; subclasses supply all state and behaviour.
 */
public abstract class SyncBaseHolder {
}
