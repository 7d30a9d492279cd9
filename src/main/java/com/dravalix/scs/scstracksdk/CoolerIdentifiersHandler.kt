/*
 * Publishes a cooler's retrieved identifiers in two forms. A formatted summary string is paired to
 * the cooler name through the status listener. The raw values are wrapped in a CoolerIdentifiers
 * object and sent to the event handler's status path.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun IdentifiersCallbackCoroutine(
    trackManager: CoolerTrackManager,
    coolerName: String,
    oemSerial: String,
    coolerId: String,
    coolerModel: String,
    productId: Int,
    firmwareVersion: Int,
    eventHandler: CoolerEventHandler2,
) {
    val coolerIdsString = String.format(
        "Retrieved identifiers OemSerial: %s coolerId: %s model: %s productId: %s fw: %s",
        oemSerial,
        coolerId,
        coolerModel,
        productId,
        firmwareVersion
    )

    // When no status listener is set this step is skipped, but the event handler still receives
    // the identifiers.
    trackManager.statusListener?.setCoolerPair(coolerName, coolerIdsString)

    val coolerIdentifiers = CoolerIdentifiers(
        coolerName, oemSerial,
        coolerId,
        coolerModel,
        productId,
        firmwareVersion
    )

    eventHandler.handleStatus(
        coolerIdentifiers
    )
}
