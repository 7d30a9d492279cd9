/*
 * Request that also carries a command id; SCSCommandRequestBuilder produces it.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

@Keep
public interface SCSCommandRequest extends SCSRequest {
    String getCommandId();
}
