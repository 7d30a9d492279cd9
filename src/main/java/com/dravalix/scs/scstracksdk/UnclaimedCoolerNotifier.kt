/*
 * Builds one unclaimed-cooler identifier object from the given identifiers and validators, then
 * passes it to every callback registered on the owner.
 */
package com.dravalix.scs.scstracksdk

class UnclaimedCoolerNotifier(
    private val coolerIdentifiers: CoolerIdentifiers,
    private val validators: List<String>,
    private val owner: ScstTrackImpl
) {
    fun notifyCallbacks() {
        // first throws NoSuchElementException when no Scst_Product matches productId, and then no
        // callback runs.
        val iden = UnclaimedCoolerIdentifiersImpl(
            coolerIdentifiers.scsCoolerName,
            coolerIdentifiers.oemSerial,
            coolerIdentifiers.bottlerAssetName,
            coolerIdentifiers.model,
            validators,
            Scst_Product.values().first { it.value == coolerIdentifiers.productId }
        )
        owner.callbacks.forEach {
            it.onGetUnclaimedCoolerIdentifiers(iden)
        }
    }
}
