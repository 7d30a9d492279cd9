/*
 * Empty abstract type with no members; it serves only as a common supertype.
 */
package com.dravalix.scs.scstracksdk;

public abstract class ScstBaseMarker {
}
