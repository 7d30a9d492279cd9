/*
 * Empty abstract class with no members; subclasses inherit only its type.
 */
package com.dravalix.scs.scstracksdk;

public abstract class BaseSdkComponent {}
