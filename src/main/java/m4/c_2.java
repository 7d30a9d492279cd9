/*
 * Packs durations into a single long. The value is shifted left one bit, and the lowest bit
 * records the unit, 0 for nanoseconds and 1 for milliseconds, before the result passes through
 * a_2.c. The factory methods take int, long or double values in a d_2 unit and keep nanoseconds
 * while the value passes the ±4611686018426999999 nanosecond check; otherwise they fall back to
 * milliseconds. The public one-letter methods only forward to private helpers.
 */
package m4;

import kotlin.jvm.internal.Intrinsics;

import i4.i_2;
import i4.j_2;

public abstract class c_2 {
  private static final long i(long value) {
    // The input is in milliseconds: inside this narrower range it is converted to nanoseconds and
    // stored with bit 0; otherwise it goes through j_2.m with wider bounds and is stored with bit
    // 1.
    if (new i_2(-4611686018426L, 4611686018426L).r(value)) {
      return j(l(value));
    }
    return h(j_2.m(value, -4611686018427387903L, 4611686018427387903L));
  }

  public static final long d(long value) {
    return k(value);
  }

  public static final long b(long value) {
    return h(value);
  }

  // lowest bit 1 marks a millisecond value
  private static final long h(long value) {
    // E.g. 5 ms encodes as (5 << 1) + 1 = 11.
    return a_2.c((value << 1) + 1);
  }

  public static final long a(long value, int unitDiscriminator) {
    return g(value, unitDiscriminator);
  }

  private static final long g(long value, int unitDiscriminator) {
    // Adds unitDiscriminator as the low bit, so 0 gives the same form as j and 1 the same form as
    // h.
    return a_2.c((value << 1) + unitDiscriminator);
  }

  public static final long e(long value) {
    return l(value);
  }

  public static final long f(long value) {
    return m(value);
  }

  public static final long c(long value) {
    return j(value);
  }

  // lowest bit 0 marks a nanosecond value
  private static final long j(long value) {
    // E.g. 5 ns encodes as 5 << 1 = 10.
    return a_2.c(value << 1);
  }

  private static final long k(long nanoseconds) {
    // Nanoseconds that pass the check stay exact; all others become whole milliseconds, losing the
    // sub-millisecond part.
    if (new i_2(-4611686018426999999L, 4611686018426999999L).r(nanoseconds)) {
      return j(nanoseconds);
    }
    return h(m(nanoseconds));
  }

  private static final long l(long millis) {
    return millis * 1000000L;
  }

  private static final long m(long nanos) {
    // Long division truncates toward zero: 2,500,000 ns gives 2 ms, and -2,500,000 gives -2.
    return nanos / 1000000L;
  }

  public static final long n(double value, d_2 unit) {
    Intrinsics.checkNotNullParameter(unit, "unit");

    double valueInNs =
        e_2.a(value, unit, d_2.NANOSECONDS);
    // NaN is rejected before any rounding. Values that fail the nanosecond check are converted
    // again to milliseconds from the original input, not from valueInNs.
    if (Double.isNaN(valueInNs)) {
      throw new IllegalArgumentException("Duration value cannot be NaN.");
    } else {
      long valueInNsRounded = kotlin.math.MathKt.e(valueInNs);
      if (new i_2(-4611686018426999999L, 4611686018426999999L).r(valueInNsRounded)) {
        return j(valueInNsRounded);
      } else {
        double valueInMs =
            e_2.a(value, unit, d_2.MILLISECONDS);
        long valueInMsRounded = kotlin.math.MathKt.e(valueInMs);
        return i(valueInMsRounded);
      }
    }
  }

  public static final long o(int value, d_2 unit) {
    Intrinsics.checkNotNullParameter(unit, "unit");
    // Units ordered at or below SECONDS convert the int straight to nanoseconds; larger units go
    // through p, which checks the range first.
    if (unit.compareTo(d_2.SECONDS) <= 0) {
      return j(e_2.c(value, unit, d_2.NANOSECONDS));
    } else {
      return p(value, unit);
    }
  }

  public static final long p(long value, d_2 unit) {
    Intrinsics.checkNotNullParameter(unit, "unit");
    d_2 nanosUnit = d_2.NANOSECONDS;
    long maxNsInUnit =
        e_2.c(4611686018426999999L, nanosUnit, unit);
    if (new i_2(-maxNsInUnit, maxNsInUnit).r(value)) {
      return j(e_2.c(value, unit, nanosUnit));
    } else {
      long valueInMs =
          e_2.b(value, unit, d_2.MILLISECONDS);
      return h(j_2.m(valueInMs, -4611686018427387903L, 4611686018427387903L));
    }
  }
}
