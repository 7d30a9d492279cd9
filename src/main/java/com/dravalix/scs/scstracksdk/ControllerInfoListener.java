/*
 * Callback that receives the current set of ControllerInfo values in one call.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.Set;

@Keep
public interface ControllerInfoListener {
    void onUpdate(Set<ControllerInfo> controllerInfos);
}
