package com.dravalix.scs.scstracksdk;

import U3.d_2;

public interface EventWriter extends SdkListener {
    /**
     * Writes one LogItemEntity per call.
     */
    Object write(LogItemEntity logItemEntity, d_2 continuation);
}
