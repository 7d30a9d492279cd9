package com.dravalix.scs.scstracksdk

/**
 * Room DAO for the model table.
 */
abstract class CoolerApiGateway {
    abstract suspend fun requestToken(name: String): ModelRecord?
    abstract suspend fun fetchAll(): List<ModelRecord>
    abstract suspend fun submitRequest(record: ModelRecord): Long
}
