/*
 * Exposes a raw Map; PointerMapUtils.containsKey looks keys up in it and treats a null return as
 * an empty map.
 */
package gesture;

import java.util.Map;

public interface ValueMapProvider {
    Map getValueMap();
}
