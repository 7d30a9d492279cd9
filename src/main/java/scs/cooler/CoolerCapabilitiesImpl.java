/*
 * Holds what one cooler offers in final fields: its name, protocol version, product, peripherals,
 * parameters and commands, all given once to the constructor. Parameters and peripherals are kept
 * in maps but handed out as fresh lists built from the map values, and getParameters can limit the
 * list to writable entries. Commands come back as the stored list itself. equals, hashCode and
 * toString cover all six fields in the same order.
 */
package scs.cooler;

import app.comms.ScsProduct;
import kotlin.jvm.internal.Intrinsics;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCapabilities;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommand;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class CoolerCapabilitiesImpl implements SCSCoolerCapabilities {
   private final String scsCoolerName;
   private final int protocolVersion;
   private final ScsProduct product;
   private final Map peripheralsMap;
   private final Map parameters;
   private final List commands;

   /**
    * Every reference argument is checked for null, so equals, hashCode and toString can use the
    * fields without null guards. The maps and the list are kept as passed, not copied, so later
    * changes made by the caller show through.
    */
   public CoolerCapabilitiesImpl(String scsCoolerName, int protocolVersion, ScsProduct product, Map<String, CoolerPeripheral> peripheralsMap, Map<String, CoolerParameter> parameters, List<SCSCoolerCommand> commands) {
      Intrinsics.checkNotNullParameter(scsCoolerName, "scsCoolerName");
      Intrinsics.checkNotNullParameter(product, "product");
      Intrinsics.checkNotNullParameter(peripheralsMap, "peripheralsMap");
      Intrinsics.checkNotNullParameter(parameters, "parameters");
      Intrinsics.checkNotNullParameter(commands, "commands");
      this.scsCoolerName = scsCoolerName;
      this.protocolVersion = protocolVersion;
      this.product = product;
      this.peripheralsMap = peripheralsMap;
      this.parameters = parameters;
      this.commands = commands;
   }

   public String getScsCoolerName() {
      return this.scsCoolerName;
   }

   public List getCommands() {
      return this.commands;
   }

   public List getParameters(boolean writableOnly) {
      // Builds a new list on each call, so callers may change the result without touching the
      // stored map. Example: with three parameters of which one is writable, true yields one entry
      // and false yields all three, in the map's iteration order.
      List list = (List)(new ArrayList());
      Collection<SCSCoolerParameter> values = (Collection)this.parameters.values();

      for(SCSCoolerParameter parameter : values) {
         if (!writableOnly || parameter.isWritable()) {
            list.add(parameter);
         }
      }

      return list;
   }

   public List getPeripherals() {
      // Copies the values at call time, so entries added to the map later do not appear in a list
      // already returned.
      return (List)(new ArrayList(this.peripheralsMap.values()));
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CoolerCapabilitiesImpl)) {
         return false;
      } else {
         CoolerCapabilitiesImpl that = (CoolerCapabilitiesImpl)other;
         if (!Intrinsics.areEqual(this.scsCoolerName, that.scsCoolerName)) {
            return false;
         } else if (this.protocolVersion != that.protocolVersion) {
            return false;
         } else if (!Intrinsics.areEqual(this.product, that.product)) {
            return false;
         } else if (!Intrinsics.areEqual(this.peripheralsMap, that.peripheralsMap)) {
            return false;
         } else if (!Intrinsics.areEqual(this.parameters, that.parameters)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.commands, that.commands);
         }
      }
   }

   public int hashCode() {
      // Folds the same six fields as equals with a multiplier of 31. No null branch is needed
      // because the constructor rejects nulls.
      return ((((this.scsCoolerName.hashCode() * 31 + this.protocolVersion) * 31 + this.product.hashCode()) * 31 + this.peripheralsMap.hashCode()) * 31 + this.parameters.hashCode()) * 31 + this.commands.hashCode();
   }

   public String toString() {
      String scsCoolerName = this.scsCoolerName;
      int protocolVersion = this.protocolVersion;
      ScsProduct product = this.product;
      Map peripheralsMap = this.peripheralsMap;
      Map parameters = this.parameters;
      List commands = this.commands;

      return "CoolerCapabilitiesImpl(" +
              "scsCoolerName=" + scsCoolerName +
              ", protocolVersion=" + protocolVersion +
              ", product=" + product +
              ", peripheralsMap=" + peripheralsMap +
              ", parameters=" + parameters +
              ", commands=" + commands +
              ")";
   }
}
