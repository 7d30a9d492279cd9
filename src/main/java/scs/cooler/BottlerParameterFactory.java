/*
 * Stateless singleton that builds SCSBottlerParameter values as BottlerParameterImpl objects,
 * passing the id and optional bounds through unchanged.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSBottlerParameter;

import kotlin.jvm.internal.Intrinsics;

public final class BottlerParameterFactory {
   public static final BottlerParameterFactory Instance = new BottlerParameterFactory();

   private BottlerParameterFactory() {
   }

   public final SCSBottlerParameter createParameter(String parameterId, Double min, Double max) {
      Intrinsics.checkNotNullParameter(parameterId, "parameterId");
      // Every parameter built here is marked writable, and either bound may be null.
      return new BottlerParameterImpl(parameterId, min, max, true);
   }
}
