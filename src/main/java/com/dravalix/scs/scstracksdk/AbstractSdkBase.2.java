/*
 * Empty abstract base class with no members or behaviour of its own.
 */
package com.dravalix.scs.scstracksdk;

public abstract class AbstractSdkBase {
}
