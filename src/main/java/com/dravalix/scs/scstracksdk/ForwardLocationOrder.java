/*
 * Orders CoolerLocation pairs oldest first and breaks ties by ascending provider name, giving the
 * same order as AscendingLocationOrder. findBestLocation sorts with its INSTANCE for the first,
 * filtering pass.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ForwardLocationOrder extends Lambda implements Function2 {
    public static final ForwardLocationOrder INSTANCE = new ForwardLocationOrder();

    public final Integer compareByTimeAndProvider(CoolerLocation coolerLocation, CoolerLocation coolerLocation1) {
        int result;
        // At equal times the first argument's provider is compared with the second's, so "gps"
        // sorts before "network". A null provider on either side makes the pair equal.
        if (coolerLocation1.getTime() == coolerLocation.getTime()) {
            String providerName = coolerLocation1.getProvider();
            if (providerName != null) {
                String otherProviderName = coolerLocation.getProvider();
                Integer comparison = otherProviderName != null ? Integer.valueOf(otherProviderName.compareTo(providerName)) : null;
                result = comparison != null ? comparison : 0;
            } else {
                result = 0;
            }
        } else {
            result = Intrinsics.compare(coolerLocation.getTime(), coolerLocation1.getTime());
        }
        return result;
    }

    @Override
    public Object invoke(Object obj, Object obj1) {
        return this.compareByTimeAndProvider((CoolerLocation) obj, (CoolerLocation) obj1);
    }

    ForwardLocationOrder() {
        super(2);
    }
}
