package com.dravalix.scs.scstracksdk

import cloud.zalrilor.ApiException
import cloud.zalrilor.CloudFunctions
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

internal object GatewayCheckinHelper {

    /**
     * Keeps the first 10 characters, or the whole string if shorter: "ABCDEFGHIJKL" becomes
     * "ABCDEFGHIJ".
     */
    fun String.takePrefix(): String = substring(0, minOf(10, length))

    /**
     * Requests whose controllerId does not parse as an integer are dropped; duplicates within a
     * group collapse.
     */
    fun Collection<RemoteParameterRequest>.groupByControllerId(): Map<Int, Set<RemoteParameterRequest>> =
        mapNotNull { param -> ActivationValueParser.parseIntOrNull(param.controllerId)?.let { it to param } }
            .groupBy({ it.first }, { it.second })
            .mapValues { (_, v) -> v.toSet() }

    /**
     * Keys use the 10-character prefix, so ids that share those characters land in one batch.
     */
    fun Collection<RemoteParameterUpdate>.groupByBatchKey(): Map<String, Set<RemoteParameterUpdate>> =
        groupBy { it.controllerId.takePrefix() }
            .mapValues { (_, v) -> v.toSet() }

    /**
     * The int key is parsed from the full string, but the stored value is its prefix.
     */
    fun Collection<String>.groupStringsByControllerId(): Map<Int, Set<String>> =
        mapNotNull { key -> ActivationValueParser.parseIntOrNull(key)?.let { it to key } }
            .groupBy({ it.first }, { it.second.takePrefix() })
            .mapValues { (_, v) -> v.toSet() }

    fun groupStringsByControllerId(keys: Collection<String>): Map<Int, Set<String>> = keys.groupStringsByControllerId()

    fun List<String?>.nullToEmptyStrings(): List<String> = map { it ?: "" }
    fun List<Boolean>.toStatusStrings(): List<String> = map { if (it) "success" else "error" }

    /**
     * The catch covers completion that happens between the isActive check and resume.
     */
    fun CancellableContinuation<Any?>.resumeIfActive(value: Any?) {
        try {
            if (isActive) {
                resume(value)
            }
        } catch (_: IllegalStateException) {
            // already completed — ignore
        }
    }

    private fun toListOrEmpty(obj: Any?): List<*> = (obj as? List<*>) ?: emptyList<Any?>()

    suspend fun gatewayCheckin(
        controllerId: Int,
        updates: Set<RemoteParameterRequest>,
        activationCode: String,
        deviceId: String,
        appType: String
    ): List<RemoteParameterUpdate> {
        // Only requests whose parsed controllerId matches are sent; unparseable ids never match.
        val affected = updates.filter {
            ActivationValueParser.parseIntOrNull(it.controllerId) == controllerId
        }

        val assets = affected.map {
            mapOf("ctrlId" to it.controllerId, "fwVer" to it.fwVersion)
        }
        val data = mapOf(
            "activationCode" to activationCode,
            "deviceId" to deviceId,
            "appType" to appType,
            "assets" to assets
        )

        val response: List<*>? = try {
            TrackComponentHolder.component
                ?.provideSettings()
                ?.getAuthInfoFor(controllerId)
                ?.let { authInfo -> CloudFunctions.callFunction(authInfo, "gatewayConfigCheckin", data, false, null) as List<*>? }
        } catch (e: ApiException) {
            // Only status 209 launches a background relogin. Every ApiException is rethrown,
            // including when no component exists.
            TrackComponentHolder.component?.provideSettings()?.let { settings ->
                if (e.statusCode() != 209) throw e
                settings.scope.launch(Dispatchers.IO) { ReloginJob(settings, controllerId) }
            }
            throw e
        }

        // A missing component, settings or auth info yields null, so an empty list is returned.
        if (response == null) return emptyList()
        return response.flatMap { item ->
            @Suppress("UNCHECKED_CAST")
            val map = item as? Map<String, Any?> ?: return@flatMap emptyList()
            val writes = with(RemoteParameterUpdate) { toListOrEmpty(map["scBatches"]).parseUpdates(AccessMode.Write) }
            val reads = with(RemoteParameterUpdate) { toListOrEmpty(map["controllerReads"]).parseUpdates(AccessMode.Read) }
            writes + reads
        }
    }

    suspend fun uploadBatches(
        controllerId: Int,
        updates: List<RemoteParameterUpdate>,
        activationCode: String,
        deviceId: String,
        appType: String
    ): Set<String> {
        // Updates without responses are never uploaded.
        val affectedUpdates = updates.filter {
            ActivationValueParser.parseIntOrNull(it.controllerId) == controllerId && it.responseList.isNotEmpty()
        }
        if (affectedUpdates.isEmpty()) return emptySet()

        val remainingBatchIds = mutableSetOf<String>()

        // group by controller, preserving insertion order
        val assets = affectedUpdates
            .groupBy { it.controllerId }
            .map { (ctrlId, mcuUpdates) ->
                val scResponses = mcuUpdates.map { mcuUpdate ->
                    remainingBatchIds.add(mcuUpdate.id)
                    mapOf(
                        "batchId" to mcuUpdate.batchId,
                        "fwVer" to mcuUpdate.fwVer,
                        "responses" to mcuUpdate.responseList
                    )
                }
                mapOf("ctrlId" to ctrlId, "scResponses" to scResponses)
            }
        val data = mapOf(
            "assets" to toListOrEmpty(assets),
            "activationCode" to activationCode,
            "deviceId" to deviceId,
            "appType" to appType
        )

        try {
            TrackComponentHolder.component
                ?.provideSettings()
                ?.getAuthInfoFor(controllerId)
                ?.let { authInfo -> CloudFunctions.callFunction(authInfo, "gatewayConfigCheckin", data, false, null) }
        } catch (e: ApiException) {
            TrackComponentHolder.component?.provideSettings()?.let { settings ->
                if (e.statusCode() != 209) throw e
                settings.scope.launch(Dispatchers.IO) { ReloginJob(settings, controllerId) }
            }
            throw e
        }

        // Returns the ids of every update sent, collected while building the payload; the call's
        // result does not affect it.
        return remainingBatchIds.toSet()
    }
}

/**
 * The bottler id a controller id carries, as the gateway check-in groups requests by it.
 */
internal object ActivationValueParser {
    fun parseIntOrNull(controllerId: String): Int? = controllerId.parseSuffixCode()

    // Java callers (the native libraries' loaders) reach the file's runOnExecutor under this name.
    @JvmStatic
    fun runOnExecutor(block: () -> Any?): Any? = com.dravalix.scs.scstracksdk.runOnExecutor(block)
}
