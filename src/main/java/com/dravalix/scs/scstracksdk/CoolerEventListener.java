/*
 * Callback interface through which listeners receive cooler discovery, cooler list refresh, outlet
 * update and claim status change notifications.
 */
package com.dravalix.scs.scstracksdk;

import java.util.List;

public interface CoolerEventListener extends SdkListener {
   void onClaimStatusChanged(String coolerName, long timestamp);

   void onCoolerFound(CoolerTrackState state);

   void onCoolerListRefreshed(List coolers);

   void onOutletUpdated(CoolerEntity cooler);
}
