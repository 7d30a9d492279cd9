/*
 * Callback receiving the full list of ActivatedBottlerInfo whenever it changes.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface OnChangeActivatedBottlersListener {
    void onChange(List<ActivatedBottlerInfo> activeBottlers);
}
