/*
 * Removes the settings entries stored under name and returns them, mapped to coolers, as a
 * read-only list.
 */
package com.dravalix.scs.scstracksdk

import java.util.Collections

class ItemListFetcher(
    private val owner: ScstTrackImpl,
    private val name: String,
) {
    suspend fun fetch() = Collections.unmodifiableList(
        owner.mapToCoolers(owner.settingsRepository.removeByKey(name).toMutableList()),
    )
}
