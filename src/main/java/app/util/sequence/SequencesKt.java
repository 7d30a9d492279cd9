package app.util.sequence;

import b4.a_2;

import b4.l_2;

import c4.B_2;

import c4.C_2;

import java.util.Iterator;

abstract class SequencesKt extends BaseSequences {
    public static Sequence emptySequence() {
        return EmptySequence.instance;
    }

    public static Sequence asSequence(Iterator it) {
        B_2.g(it, "<this>");
        // Every iterator() call returns this one shared iterator, so the result goes through
        // constrainOnce.
        return constrainOnce(new Sequence() {
            @Override
            public Iterator iterator() {
                return it;
            }
        });
    }

    public static final Sequence constrainOnce(Sequence sequence) {
        B_2.g(sequence, "<this>");
        // A sequence that is already constrained is returned as is, so it is never wrapped twice.
        return sequence instanceof ConstrainedSequence ? sequence : new ConstrainedSequence(sequence);
    }

    public static Sequence generateSequence(final Object seed, l_2 nextFunction) {
        B_2.g(nextFunction, "nextFunction");
        // Supplies the seed as the first element of the generated sequence
        final class ConstantSupplier extends C_2 implements a_2 {
            ConstantSupplier() {
                super(0);
            }

            @Override
            public final Object invoke() {
                return seed;
            }
        }
        // A null seed yields the empty singleton. Otherwise the seed is the first element, and
        // nextFunction produces the ones after it.
        return seed == null ? EmptySequence.instance : new GeneratorSequence(new ConstantSupplier(), nextFunction);
    }
}
