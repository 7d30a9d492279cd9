package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import org.json.JSONObject;

/**
 * One block read from the cooler. Its status is a raw int code.
 */
@Keep
public interface SCSEventBlock {
    /**
     * @return The semantics of the status of the block
     */
    int getStatus();

    /**
     * @return The String representation of this block
     */
    @Override
    String toString();

    /**
     * @return This block as a JSON object
     */
    JSONObject toJsonObject();
}
