/*
 * Lists remote parameter updates from the repository using the given filters, then optionally
 * keeps only those with or without commands.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun AbstractTrack.filteredDeviceQuery(
    btFilter: String,
    maxConsecutive: Int?,
    onlyDownloadOlderThanUTC: Long?,
    wildCardSearch: Boolean?,
    hasEve: Boolean?
): Collection<RemoteParameterUpdate> {
    val rpu = remoteParameterUpdateRepository.list(
        btFilter,
        maxConsecutive,
        onlyDownloadOlderThanUTC,
        wildCardSearch
    )
    val result = mutableListOf<RemoteParameterUpdate>()
    for (r in rpu) {
        var add = true

        // False means without EVE, true means with EVE
        if (null != hasEve) {
            // For example, hasEve = false keeps only updates with an empty commandList, and null
            // keeps every listed update.
            add = if (!hasEve) {
                r.commandList.isEmpty()
            } else {
                !r.commandList.isEmpty()
            }
        }

        if (add) {
            result.add(r)
        }
    }
    return result
}
