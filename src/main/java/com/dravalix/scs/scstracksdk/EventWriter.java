/*
 * Writes one LogItemEntity as a Kotlin coroutine call; also extends SdkListener.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

public interface EventWriter extends SdkListener {
    Object write(LogItemEntity logItemEntity, Continuation continuation);
}
