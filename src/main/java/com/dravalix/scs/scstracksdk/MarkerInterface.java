/*
 * Declares no members; implementing it adds a type and nothing else.
 */
package com.dravalix.scs.scstracksdk;

public interface MarkerInterface {
}
