/*
 * Builds a command request from connection parameters plus a command id. The constructors pass
 * authorisation, UTC time, a flag and an hour offset to ConnectionParams; commandId stores the id
 * and build checks it before handing the builder to CommandRequest.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.comms.ConnectionParams;
import kotlin.jvm.internal.Intrinsics;

import scs.cooler.CommandRequest;

@Keep
public final class SCSCommandRequestBuilder extends ConnectionParams {

    private String commandId;

    /**
     * Uses an authorisation built from fixed character arrays instead of one from the caller.
     */
    public SCSCommandRequestBuilder(long currentTimeUTCInMilliSeconds, boolean flag, int hourOffset) {
        super(new SCSAuthorisation("DummyKey".toCharArray(), "1".toCharArray()), currentTimeUTCInMilliSeconds, flag, hourOffset);
    }

    public SCSCommandRequestBuilder(SCSAuthorisation authorisation, long currentTimeUTCInMilliSeconds, boolean flag, int hourOffset) {
        super(authorisation, currentTimeUTCInMilliSeconds, flag, hourOffset);
    }

    public final SCSCommandRequestBuilder commandId(String cmdId) {
        // An empty id throws IllegalArgumentException at once; null is not caught here but fails
        // later in build.
        if (Intrinsics.areEqual(cmdId, "")) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        this.commandId = cmdId;

        return this;
    }

    @Nullable
    public final String getCommandId$scscommunicationsdk_internalRelease() {
        return this.commandId;
    }

    public final SCSCommandRequest build() {
        String str = this.commandId;
        // Example: calling build() without commandId leaves the id null and throws
        // IllegalStateException.
        boolean empty = (str == null || str == null) ? true : str.length() <= 0;
        if (empty) {
            throw new IllegalStateException("Command id must be populated");
        }

        return new CommandRequest(this);
    }
}
