/*
 * Base for data items that implement SCSCoolerDataItem: the constructor stores an id, display
 * name, units and a double value once, fails on any null string argument, and the final fields
 * never change afterwards.
 */
package scs.cooler;

import kotlin.jvm.internal.Intrinsics;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerDataItem;

public abstract class AbstractDataItem implements SCSCoolerDataItem {
   private final String itemId;
   private final String displayName;
   private final String units;
   private final double value;

   public AbstractDataItem(String id, String displayName, String units, double value) {
      Intrinsics.checkNotNullParameter(id, "id");
      Intrinsics.checkNotNullParameter(displayName, "displayName");
      Intrinsics.checkNotNullParameter(units, "units");
      this.itemId = id;
      this.displayName = displayName;
      this.units = units;
      this.value = value;
   }
}
