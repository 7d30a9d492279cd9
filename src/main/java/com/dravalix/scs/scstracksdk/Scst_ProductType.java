/*
 * Read-only view of a product type: identifier, name, description, image name and numeric
 * setpoint, differential and range values.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

@Keep
public interface Scst_ProductType {

    String getProductTypeId();
    String getProductTypeName();
    String getProductTypeDescription();
    double getDifferentialToggle();
    double getMinUserSetPoint();
    double getMaxUserSetPoint();
    double getRangeMinimum();
    double getRangeMaximum();
    double getSetPoint();
    double getDifferential();
    double getDifferentialOffset();
    String getImageName();

}
