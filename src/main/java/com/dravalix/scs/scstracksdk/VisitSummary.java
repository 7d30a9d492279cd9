/*
 * Mutable holder for a count of active visits, with equality, hashing and the text form all based
 * on that count.
 */
package com.dravalix.scs.scstracksdk;

public final class VisitSummary {
  private int totalActiveVisits;

  public VisitSummary(int totalActiveVisits) {
    this.totalActiveVisits = totalActiveVisits;
  }

  public final int getTotalActiveVisits() {
      return totalActiveVisits;
  }

  public final void setTotalActiveVisits(int totalActiveVisits) {
      this.totalActiveVisits = totalActiveVisits;
  }

  // Default-argument constructor: bit 0 of mask selects the default value 0.
  public VisitSummary(int totalActiveVisits, int mask, kotlin.jvm.internal.DefaultConstructorMarker handler) {
    // Example: mask 1 ignores the passed count and yields 0, while mask 0 keeps it.
    this((mask & 1) != 0 ? 0 : totalActiveVisits);
  }

  @Override
  public boolean equals(Object other) {
    if(this == other)
      return true;
    if(!(other instanceof VisitSummary))
      return false;
    VisitSummary that = (VisitSummary)other;
    return totalActiveVisits == that.totalActiveVisits;
  }

  @Override
  public int hashCode() {
    // The hash is the count itself, so calling setTotalActiveVisits on an instance stored in a
    // hash-based collection changes its hash, and the collection can no longer find it.
    return totalActiveVisits;
  }

  @Override
  public String toString() {
    return "VisitSummary(totalActiveVisits=" + totalActiveVisits + ')';
  }
}
