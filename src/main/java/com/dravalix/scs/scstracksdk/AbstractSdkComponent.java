/*
 * Empty abstract class that only marks its subclasses as RepositoryMarker implementations.
 */
package com.dravalix.scs.scstracksdk;

public abstract class AbstractSdkComponent implements RepositoryMarker
{
}
