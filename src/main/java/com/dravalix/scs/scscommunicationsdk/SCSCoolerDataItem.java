package com.dravalix.scs.scscommunicationsdk;

import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * An item retrieved from a DataItems request, such as a peripheral or parameter.
 */
@Keep
public interface SCSCoolerDataItem extends Parcelable {
    /**
     * @return The source of the values for this DataItem
     */
    String getId();

    /**
     * @return The name of the item suitable for UI display
     */
    String getDisplayName();

    /**
     * @return The units, if any, associated with the value of this DataItem
     */
    String getUnits();

    /**
     * @return The precision (number of decimal places) of the value in this DataItem
     */
    double getPrecision();
}
