/*
 * Lazily keeps the elements of a wrapped sequence whose predicate result equals matchValue, so
 * true keeps matches and false keeps non-matches. Each iterator() call opens a fresh source
 * iterator, and the predicate runs only when hasNext or next needs another candidate.
 */
package app.util.sequence;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteringSequence implements Sequence {
    private final Sequence sequence;
    private final boolean matchValue;
    private final Function1 predicate;

    @Override
    public Iterator iterator() {
        final class FilteringIterator implements Iterator, d4.a_2 {
            private final Iterator iterator;
            private Object nextItem;
            /**
             * -1 means not yet searched, 1 means nextItem holds a match, and 0 means the source is
             * exhausted. State 0 is final because only -1 triggers a search.
             */
            private int state = -1;

            FilteringIterator() {
                this.iterator = sequence.iterator();
            }

            private void findNext() {
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    // The predicate must return a Boolean: any other type fails the cast and null
                    // fails the unboxing. With [1, 2, 3], an is-even predicate and matchValue
                    // false, the yielded items are 1 and 3.
                    if (((Boolean) predicate.invoke(item)).booleanValue() == matchValue) {
                        nextItem = item;
                        state = 1;
                        return;
                    }
                }
                state = 0;
            }

            @Override
            public boolean hasNext() {
                if (state == -1) {
                    findNext();
                }
                return state == 1;
            }

            @Override
            public Object next() {
                if (state == -1) {
                    findNext();
                }
                if (state == 0) {
                    throw new NoSuchElementException();
                }
                Object result = nextItem;
                // Clearing nextItem drops the reference, and going back to -1 makes the following
                // call search on from where the source stopped.
                nextItem = null;
                state = -1;
                return result;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new FilteringIterator();
    }

    public FilteringSequence(Sequence sequence, boolean bool, Function1 predicate) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(predicate, "predicate");
        this.sequence = sequence;
        this.matchValue = bool;
        this.predicate = predicate;
    }
}
