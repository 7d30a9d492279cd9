/*
 * Singleton Function0 whose invoke always returns a null ValueMapProvider; PointerMapUtils hands
 * Instance to u_2.c when it builds its static holder.
 */
package gesture;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class NullMapProvider extends Lambda implements Function0 {
   public static final NullMapProvider Instance = new NullMapProvider();

   NullMapProvider() {
      super(0);
   }

   public final ValueMapProvider getNullMap() {
      return null;
   }

   @Override
   public Object invoke() {
      return this.getNullMap();
   }
}
