package com.dravalix.scs.scstracksdk

class UnclaimedCoolerNotifier(
    private val coolerIdentifiers: CoolerIdentifierRecord,
    private val validators: List<Scst_TrackProductSerialValidator>,
    private val owner: ScstTrackImpl
) {
    fun notifyCallbacks() {
        // One identifiers object is built once, and the same instance is handed to every
        // registered callback.
        val iden = UnclaimedCoolerIdentifiersImpl(
            coolerIdentifiers.scsCoolerName,
            coolerIdentifiers.oemSerial,
            coolerIdentifiers.bottlerAssetName,
            coolerIdentifiers.model,
            validators,
            Scst_Product.a(coolerIdentifiers.productId)
        )
        owner.callbacks.forEach {
            it.onGetUnclaimedCoolerIdentifiers(iden)
        }
    }
}
