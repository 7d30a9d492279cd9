/*
 * Holds one static f0_2, built at class load by u_2.c with NullMapProvider.Instance. Also offers a
 * containsKey that treats a null provider or a null map as holding no keys.
 */
package gesture;

import java.util.Map;

import x.f0_2;
import x.u_2;

public abstract class PointerMapUtils {
   private static final f0_2 nullMapHolder;

   static {
      nullMapHolder = u_2.c(null, NullMapProvider.Instance, 1, null);
   }

   public static final f0_2 getNullMapHolder() {
      return nullMapHolder;
   }

   public static final boolean containsKey(ValueMapProvider $this$containsKey, long key) {
      if ($this$containsKey != null) {
         Map map = $this$containsKey.getValueMap();
         if (map != null) {
            // The long key is boxed to Long, so only Long keys can match; an Integer key with the
            // same value is not equal.
            return map.containsKey(key);
         }
      }

      return false;
   }
}
