/*
 * Empty abstract base type with no fields or methods; subclasses inherit only the type itself.
 */
package com.dravalix.scs.scstracksdk;

public abstract class AbstractHolder {
}
