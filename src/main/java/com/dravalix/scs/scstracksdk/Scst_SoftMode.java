/*
 * Read-only view of one soft mode: its identity, display data, whether it is selected, whether a
 * controller update is pending, and the identifiers of related soft modes.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface Scst_SoftMode
{
    String getSoftModeDescription();

    int getSoftModeDisplayOrder();

    String getSoftModeId();

    String getSoftModeImageName();

    String getSoftModeName();

    String getSoftModeType();

    boolean getSelected();

    boolean getControllerUpdatePending();

    List<String> getRelatedSoftModes();
}
