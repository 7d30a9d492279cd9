/*
 * Value holder for Scst_OperationStateExtension that pairs an operation state with a description
 * and an error flag, all fixed at construction. Equality, hashing and toString are defined over
 * those three fields.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class OperationStateExtensionImpl implements Scst_OperationStateExtension {
    private final Scst_OperationState operationState;
    private final String description;
    private final boolean error;

    public OperationStateExtensionImpl(Scst_OperationState operationState, String description, boolean error) {
        super();
        this.operationState = operationState;
        this.description = description;
        this.error = error;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public Scst_OperationState getOperationState() {
        return this.operationState;
    }

    @Override
    public boolean isError() {
        return this.error;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(!(o instanceof OperationStateExtensionImpl)) {
            return false;
        }
        // The state is compared with != by reference, not with equals. Two distinct state objects
        // with equal content therefore count as different.
        if(this.operationState != ((OperationStateExtensionImpl)o).operationState) {
            return false;
        }
        if(!Intrinsics.areEqual(this.description, ((OperationStateExtensionImpl)o).description)) {
            return false;
        }
        return this.error == ((OperationStateExtensionImpl)o).error;
    }

    @Override
    public int hashCode() {
        // Folds with multiplier 31, then adds 1 when error is true and 0 when false. A state hash
        // s and description hash d give (s * 31 + d) * 31 + 1 when error is set.
        int result = (this.operationState.hashCode() * 0x1F + this.description.hashCode()) * 0x1F;
        int errorHash = this.error ? 1 : 0;
        return result + errorHash;
    }

    @Override
    public String toString() {
        return "OperationStateExtensionImpl(operationState=" + this.operationState + ", description=" + this.description + ", isError=" + this.error + ")";
    }
}
