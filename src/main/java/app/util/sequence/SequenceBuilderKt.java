package app.util.sequence;

import b4.p_2;

import c4.B_2;

import U3.d_2;

import V3.b_2;

import java.util.Iterator;

abstract class SequenceBuilderKt {
    public static Iterator buildIterator(p_2 block) {
        B_2.g(block, "block");
        SequenceBuilderIterator iterator = new SequenceBuilderIterator();
        // The same iterator object is passed as both arguments. Its first step is stored before
        // the iterator is returned, so it is set before any hasNext.
        d_2 step = b_2.a(block, iterator, iterator);
        iterator.setNextStep(step);
        return iterator;
    }

    public static Sequence buildSequence(p_2 block) {
        B_2.g(block, "block");
        // Each iterator() call runs the block again from the start, so this sequence can be
        // iterated more than once.
        return new Sequence() {
            @Override
            public Iterator iterator() {
                return SequenceBuilderKt.buildIterator(block);
            }
        };
    }
}
