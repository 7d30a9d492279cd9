/*
 * Parameter with an id, writability and boxed Double bounds, so implementations can return null.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

@Keep
public interface SCSBottlerParameter {
    String getParameterId();
    boolean isWritable();
    Double getMaxValue();
    Double getMinValue();
}
