/*
 * Holds one shared factory instance, reached through INSTANCE since the constructor is private;
 * its method wraps the given list in a BottlerGroupImpl without checking its contents.
 */
package scs.cooler;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * <code>BottlerGroupFactory</code> contains factory methods for
 * creating <code>BottlerGroups</code>.
 */
public final class BottlerGroupFactory {
    public static final BottlerGroupFactory INSTANCE = new BottlerGroupFactory();

    private BottlerGroupFactory() {}

    // --- Factory Methods ---
    @NotNull
    public BottlerGroup createBottlerGroup(@NotNull final List someBottlers) {
        return new BottlerGroupImpl(someBottlers);
    }
}
