/*
 * Maps each cooler identifier to a fixed lower-camel string code and back again. The static block
 * fills a HashMap keyed by those codes, so Companion.get resolves a code with one lookup and
 * returns null for any code with no matching constant.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import java.util.EnumSet;
import java.util.HashMap;

@Keep
public enum SCSCoolerIdentifier {
    CONTROLLER_SERIAL("controllerSerial"),
    MODEL("model"),
    SERIAL("serial"),
    ASSET("asset"),
    BRAND("brand")
    ;

    public final String getValue() {
        return this.value;
    }

    public static final Companion Companion;
    private static final HashMap<String, SCSCoolerIdentifier> lookup;
    private final String value;

    SCSCoolerIdentifier(String value) {
        this.value = value;
    }

    static {
        // Enum constants are built before this static block runs, so each constructor can't
        // register itself; by this point all five constants exist and can be added to the map.
        Companion = new SCSCoolerIdentifier.Companion();
        lookup = new HashMap<>();
        for (SCSCoolerIdentifier identifier : EnumSet.allOf(SCSCoolerIdentifier.class)) {
            lookup.put(identifier.value, identifier);
        }

    }

    /**
     * Convenience methods for retrieving a SCSCoolerIdentifier from a String representation.
     * Invoke on this companion object, for example SCSCoolerIdentifier.Companion.get("foo").
     */
    public static final class Companion {
        @Keep
        public final SCSCoolerIdentifier get(String code) {
            // Matching is exact and case-sensitive: get("model") returns MODEL, while get("Model")
            // and get("colour") return null.
            return SCSCoolerIdentifier.lookup.get(code);
        }

        private Companion() {
        }
    }
}
