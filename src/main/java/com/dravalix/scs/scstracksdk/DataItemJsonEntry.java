/*
 * Function object that, when invoked with a JsonObjectBuilder, adds a "name" string and a "value"
 * integer to it; CoolerDataItem.getNamedValuesJson creates one per named value and hands it to
 * addJsonObject.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObjectBuilder;
import kotlin.Unit;

final class DataItemJsonEntry extends Lambda implements Function1 {
   final String name;
   final int value;

   public final void buildEntry(JsonObjectBuilder builder) {
      JsonElementBuildersKt.put(builder, "name", this.name);
      JsonElementBuildersKt.put(builder, "value", Integer.valueOf(this.value));
   }

   @Override
   public Object invoke(Object builder) {
      this.buildEntry((JsonObjectBuilder)builder);
      return Unit.INSTANCE;
   }

   DataItemJsonEntry(String name, int value) {
      // The arity passed to Lambda is 1, matching the single builder argument of invoke.
      super(1);
      this.name = name;
      this.value = value;
   }
}
