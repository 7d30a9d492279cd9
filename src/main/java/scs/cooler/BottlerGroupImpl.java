package scs.cooler;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * <code>BottlerGroupImpl</code> is a simple implementation of a <code>BottlerGroup</code>,
 * but does no verification.
 */
public final class BottlerGroupImpl implements BottlerGroup {
    @NotNull
    private final List bottlers;

    public BottlerGroupImpl(@NotNull final List someBottlers) {
        // Keeps the caller's list itself, not a copy, so getBottlers and size reflect later
        // changes to it.
        this.bottlers = someBottlers;
    }

    @Override
    @NotNull
    public List getBottlers() {
        return this.bottlers;
    }

    @Override
    public int size() {
        return this.bottlers.size();
    }
}
