/*
 * Describes a cooler model by its name, its image name and whether it is physical.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_CoolerModel {
    String getCoolerModelImageName();

    String getCoolerModelName();

    boolean isPhysicalModel();
}
