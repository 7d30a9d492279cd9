package com.dravalix.scs.scstracksdk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches cooler data for [entity] and notifies all registered callbacks on the Main dispatcher.
 */
internal suspend fun ScstTrackImpl.loadCoolersAction(
    coolers: Array<Scst_Cooler?>,
    entity: CoolerEntity
) {
    coolers[0] = toCooler(entity)
    // Slot 0 is written first, so callbacks on the Main dispatcher see the new value.
    withContext(Dispatchers.Main) {
        notifyCoolerUpdatedAction(coolers)
    }
}
