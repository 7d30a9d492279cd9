/*
 * Orders CoolerLocation pairs oldest first and breaks ties by ascending provider name.
 * findBestLocation sorts with the shared INSTANCE before its final scoring pass.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AscendingLocationOrder extends Lambda implements Function2 {
    public static final AscendingLocationOrder INSTANCE = new AscendingLocationOrder();

    public final Integer compareByTimeAndProvider(CoolerLocation lhs, CoolerLocation rhs) {
        int result;
        // At equal times the provider names decide: for example "gps" and "network" at the same
        // time give a negative result, so "gps" sorts first. If either provider is null, the pair
        // counts as equal.
        if (rhs.getTime() == lhs.getTime()) {
            String provider = rhs.getProvider();
            if (provider != null) {
                String otherProvider = lhs.getProvider();
                Integer comparison = otherProvider != null ? Integer.valueOf(otherProvider.compareTo(provider)) : null;
                result = comparison != null ? comparison : 0;
            } else {
                result = 0;
            }
        } else {
            result = Intrinsics.compare(lhs.getTime(), rhs.getTime());
        }
        return result;
    }

    @Override
    public Object invoke(Object obj, Object obj1) {
        return this.compareByTimeAndProvider((CoolerLocation) obj, (CoolerLocation) obj1);
    }

    AscendingLocationOrder() {
        super(2);
    }
}
