/*
 * Immutable holder for a single boolean result, read back through getValue.
 */
package com.dravalix.scs.scstracksdk;

public final class BooleanResult
{
    private final boolean value;

    public BooleanResult(final boolean value)
    {
        super();
        this.value = value;
    }

    public final boolean getValue()
    {
        return this.value;
    }

}
