/*
 * Names two access kinds, Write and Read; Write has ordinal 0.
 */
package com.dravalix.scs.scstracksdk;

public enum AccessMode {
    Write,
    Read
}
