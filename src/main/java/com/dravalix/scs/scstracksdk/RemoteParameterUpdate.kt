/*
 * Turns loosely typed maps, such as decoded JSON, into remote parameter update records.
 * parseUpdates keeps only the maps that have a non-blank batchId. Each field is coerced, falling
 * back to an empty string or zero. Commands are stored as a JSON array string and decoded on
 * demand by commandList, and withResponses returns a copy with the responses encoded the same way.
 */
package com.dravalix.scs.scstracksdk

import org.json.JSONArray
import org.json.JSONException

/**
 * Remote parameter update commands
 */
data class RemoteParameterUpdate(
    val id: String,
    val type: AccessMode,
    val controllerId: String,
    val fwVer: Int,
    val connectInterface: String,
    val commands: String,
    val activeAt: Long,
    val timestamp: Long = 0L,
    val responses: String? = null,
) {
    /**
     * The id starts with the batch id, so the first comma-separated field recovers it:
     * "B7,1,C9,3,X" gives "B7".
     */
    val batchId: String get() = id.split(",").firstOrNull() ?: ""
    val interfaceType: TrackInterfaceType get() = TrackInterfaceType.fromValue(connectInterface)
    val commandList: List<String> get() = parseJsonStringList(commands)
    val responseList: List<String> get() = parseJsonStringList(responses)

    companion object {
        private fun toStringValue(typeValue: Any?): String = when (typeValue) {
            is String -> typeValue
            null -> ""
            else -> typeValue.toString()
        }

        // Takes an Int as it is and otherwise parses its string form, so "42" gives 42, while 4.2,
        // null or "abc" give 0.
        private fun toInt(typeValue: Any?): Int =
            if (typeValue is Int) typeValue else toStringValue(typeValue).toIntOrNull() ?: 0

        private fun toLong(typeValue: Any?): Long =
            if (typeValue is Long) typeValue else toStringValue(typeValue).toLongOrNull() ?: 0L


        private fun toJsonArrayString(typeValue: Any?): String {
            // Any value that is not a List becomes an empty array, so a missing commands entry is
            // stored as "[]".
            val cmdList = typeValue as? List<String> ?: emptyList()
            return JSONArray(cmdList).toString()
        }

        private fun List<String>.toJsonString(): String = JSONArray(this).toString()

        // Null reads as an empty array and malformed JSON yields an empty list; each element
        // becomes its toString.
        private fun parseJsonStringList(json: String?): List<String> = try {
            val arr = JSONArray(json ?: "[]")
            List(arr.length()) { arr.opt(it).toString() }
        } catch (_: JSONException) {
            emptyList()
        }

        fun List<*>.parseUpdates(type: AccessMode): List<RemoteParameterUpdate> =
            mapNotNull { (it as? Map<*, *>)?.let { m -> parseUpdate(m, type) } }

        private fun parseUpdate(
            map: Map<*, *>,
            updateParamType: AccessMode,
        ): RemoteParameterUpdate? {
            val id = toStringValue(map["batchId"])
            val controllerId = toStringValue(map["ctrlId"])
            val firmwareVersion = toInt(map["fwVer"])
            val connectInterface = toStringValue(map["interface"])
            // A blank batch id rejects the entry, and parseUpdates then drops the resulting null.
            if (id.isBlank()) return null

            // Batch "B7", ordinal 1, controller "C9", version 3 and interface "X" give
            // "B7,1,C9,3,X".
            val updateId = listOf(id, updateParamType.ordinal, controllerId, firmwareVersion, connectInterface).joinToString(",")
            val commics = toJsonArrayString(map["commands"])
            val activeAt = toLong(map["activeAt"])

            return RemoteParameterUpdate(updateId, updateParamType, controllerId, firmwareVersion, connectInterface, commics, activeAt)
        }
    }

    fun withResponses(responses: List<String>) = copy(responses = responses.toJsonString())
}
