/*
 * Orders CoolerLocation pairs newest first and breaks ties by descending provider name, the exact
 * reverse of ForwardLocationOrder. findBestLocation uses its INSTANCE for the speed-check pass.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ReverseLocationOrder extends Lambda implements Function2 {
    public static final ReverseLocationOrder INSTANCE = new ReverseLocationOrder();

    public final Integer compareByTimeAndProvider(CoolerLocation lhs, CoolerLocation rhs) {
        int result;
        // At equal times the second argument's provider is compared with the first's, so "network"
        // sorts before "gps". A null provider on either side makes the pair equal.
        if (rhs.getTime() == lhs.getTime()) {
            String provider = lhs.getProvider();
            if (provider != null) {
                String otherProvider = rhs.getProvider();
                Integer comparison = otherProvider != null ? Integer.valueOf(otherProvider.compareTo(provider)) : null;
                result = comparison != null ? comparison : 0;
            } else {
                result = 0;
            }
        } else {
            result = Intrinsics.compare(rhs.getTime(), lhs.getTime());
        }
        return result;
    }

    @Override
    public Object invoke(Object obj, Object obj1) {
        return this.compareByTimeAndProvider((CoolerLocation) obj, (CoolerLocation) obj1);
    }

    ReverseLocationOrder() {
        super(2);
    }
}
