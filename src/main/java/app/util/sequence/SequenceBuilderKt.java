/*
 * Turns a suspending block into an iterator, or into a sequence that can be iterated again, backed
 * by SequenceBuilderIterator.
 */
package app.util.sequence;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.util.Iterator;

abstract class SequenceBuilderKt {
    public static Iterator buildIterator(Function2 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        SequenceBuilderIterator iterator = new SequenceBuilderIterator();
        // The new iterator is passed in twice, and the continuation that comes back is stored as
        // its next step before the iterator is returned.
        Continuation step = IntrinsicsKt.a(block, iterator, iterator);
        iterator.setNextStep(step);
        return iterator;
    }

    public static Sequence buildSequence(Function2 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        return new Sequence() {
            @Override
            public Iterator iterator() {
                // Builds a new iterator on each call, so separate iterations share no state.
                return SequenceBuilderKt.buildIterator(block);
            }
        };
    }
}
