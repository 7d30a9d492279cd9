/*
 * Property delegate that passes the new value to the track manager's queue state listener each
 * time a cooler name actually changes.
 */
package com.dravalix.scs.scstracksdk

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class CoolerNameObserver(
    initialValue: String?,
    private val trackManager: CoolerTrackManager
) : ObservableProperty<String?>(initialValue) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: String?,
        newValue: String?
    ) {
        // Assigning an equal value, including null over null, sends nothing. A missing listener is
        // skipped.
        if (oldValue != newValue) {
            trackManager.getQueueStateListener()?.invoke(
                newValue
            )
        }
    }
}
