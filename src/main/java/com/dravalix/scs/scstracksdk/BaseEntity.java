/*
 * Empty abstract base type with no fields or behaviour of its own.
 */
package com.dravalix.scs.scstracksdk;

public abstract class BaseEntity {
}
