/*
 * Factory helpers for sequences: the shared empty one, a wrapper over an existing iterator, and a
 * sequence generated from a seed.
 */
package app.util.sequence;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Lambda;

import java.util.Iterator;

abstract class SequencesKt extends BaseSequences {
    public static Sequence emptySequence() {
        return EmptySequence.instance;
    }

    public static Sequence asSequence(Iterator it) {
        Intrinsics.checkNotNullParameter(it, "<this>");
        // The anonymous sequence returns the same iterator object on every call, so a second
        // traversal would start where the first ended; the result goes through constrainOnce.
        return constrainOnce(new Sequence() {
            @Override
            public Iterator iterator() {
                return it;
            }
        });
    }

    public static final Sequence constrainOnce(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // An already constrained sequence is returned unchanged, so repeated calls do not stack
        // wrappers.
        return sequence instanceof ConstrainedSequence ? sequence : new ConstrainedSequence(sequence);
    }

    public static Sequence generateSequence(final Object seed, Function1 nextFunction) {
        Intrinsics.checkNotNullParameter(nextFunction, "nextFunction");
        // Supplies the seed as the first element of the generated sequence
        final class ConstantSupplier extends Lambda implements Function0 {
            ConstantSupplier() {
                super(0);
            }

            @Override
            public final Object invoke() {
                return seed;
            }
        }
        // A null seed yields the empty sequence and nextFunction is never called; otherwise
        // GeneratorSequence receives the seed through ConstantSupplier.
        return seed == null ? EmptySequence.instance : new GeneratorSequence(new ConstantSupplier(), nextFunction);
    }
}
