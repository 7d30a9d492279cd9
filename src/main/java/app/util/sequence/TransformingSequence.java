/*
 * Lazily maps each element of a wrapped sequence through transformer; hasNext delegates directly,
 * so the output has as many elements as the source.
 */
package app.util.sequence;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;

public final class TransformingSequence implements Sequence {
    private final Sequence sequence;
    private final Function1 transformer;

    @Override
    public Iterator iterator() {
        final class TransformingIterator implements Iterator, d4.a_2 {
            /**
             * Opened when the iterator is built, so each iterator() call starts a fresh pass over
             * the source.
             */
            private final Iterator iterator = sequence.iterator();

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Object next() {
                // The transformer runs once per next call and never on hasNext; with source [1, 2,
                // 3] and x * 2 the output is 2, 4, 6.
                return transformer.invoke(iterator.next());
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new TransformingIterator();
    }

    public TransformingSequence(Sequence sequence, Function1 transformer) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        this.sequence = sequence;
        this.transformer = transformer;
    }
}
