/*
 * A single shared sequence with no elements; every iterator() call returns the same empty
 * iterator.
 */
package app.util.sequence;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;

final class EmptySequence implements Sequence {
    public static final EmptySequence instance = new EmptySequence();

    private EmptySequence() {
    }

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
