package com.dravalix.scs.scstracksdk

import java.util.Comparator

/**
 * Orders soft modes by their display order.
 */
class SoftModeComparator : Comparator<SoftModeEntity> {
  /**
   * Compares two SoftModeEntity objects.
   *
   * @param o1 The first SoftModeEntity object to compare.
   * @param o2 The second SoftModeEntity object to compare.
   * @return The result of the comparison. A negative integer if the first object is less than the
   *   second, a zero if the objects are equal, and a positive integer if the first object is greater
   *   than the second.
   */
  override fun compare(o1: SoftModeEntity, o2: SoftModeEntity): Int {
    // Sorts ascending by displayOrder, and compareValues places a null before any value. Equal
    // orders compare as 0, so a stable sort keeps their input order.
    return compareValues(o1.displayOrder, o2.displayOrder)
  }
}
