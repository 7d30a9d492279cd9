/*
 * Turns a list into a set, dropping duplicates; ChunkedSyncTask uses it for each chunk.
 */
package com.dravalix.scs.scstracksdk

internal object ToSetMapper {
    fun <T> toSet(list: List<T>): Set<T> = list.toSet()
}
