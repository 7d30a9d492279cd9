/*
 * Read-only view of an operation state, its description and error flag.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_OperationStateExtension {

    Scst_OperationState getOperationState();

    String getDescription();

    boolean isError();
}
