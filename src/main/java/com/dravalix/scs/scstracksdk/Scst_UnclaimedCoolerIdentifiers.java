/*
 * Read-only identifying data for an unclaimed cooler, including its product, model, serial values
 * and a list of serial number validator strings.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface Scst_UnclaimedCoolerIdentifiers {
    public String getBottlerAssetName();
    public String getControllerId();
    public Scst_Product getProduct();
    public String getModelName();
    public String getOemSerial();
    public List<String> getSerialNumberValidators();
}
