/*
 * Update outcomes, each carrying a numeric code from 1 to 3.
 */
package com.dravalix.scs.scstracksdk;

public enum UpdateResult {
    UPDATE_OK(1),
    UPDATE_FAILED(2),
    UPDATE_NOT_AVAILABLE_FOR_THIS_APP_TYPE(3);
    
    private final int code;
    private UpdateResult(int i) {
        this.code = i;
    }
}
