/*
 * Converts values between d_2 units using the objects returned by d_2.b(); c_2 uses it for its
 * nanosecond and millisecond conversions.
 */
package m4;

import kotlin.jvm.internal.Intrinsics;

abstract class e_2 {
  public static final double a(double $this$convert, d_2 sourceUnit, d_2 targetUnit) {
    Intrinsics.checkNotNullParameter(sourceUnit, "sourceUnit");
    Intrinsics.checkNotNullParameter(targetUnit, "targetUnit");

    long sourceToTargetUnit =  targetUnit.b().convert(1L, sourceUnit.b());
    // If converting 1 source unit gives a positive count of target units, the value is multiplied
    // by that count; otherwise it is divided by the number of source units that make one target
    // unit.
    if (sourceToTargetUnit > 0L) {
      return $this$convert * (double)sourceToTargetUnit;
    } else {
      long targetToSourceUnit =  sourceUnit.b().convert(1L, targetUnit.b());
      return $this$convert / (double)targetToSourceUnit;
    }
  }

  public static final long b(long $this$convertSaturating, d_2 sourceUnit, d_2 targetUnit) {
    Intrinsics.checkNotNullParameter(sourceUnit, "sourceUnit");
    Intrinsics.checkNotNullParameter(targetUnit, "targetUnit");

    return targetUnit.b().convert($this$convertSaturating, sourceUnit.b());
  }

  public static final long c(long $this$convert, d_2 sourceUnit, d_2 targetUnit) {
    Intrinsics.checkNotNullParameter(sourceUnit, "sourceUnit");
    Intrinsics.checkNotNullParameter(targetUnit, "targetUnit");

    return targetUnit.b().convert($this$convert, sourceUnit.b());
  }
}
