package com.dravalix.scs.scstracksdk

import java.time.LocalDateTime

/**
 * Local store of related info items (the related_info table), read through an in-memory cache.
 */
interface TrackSyncApi : RepositoryMarker {
    suspend fun submitTrack(key: String): List<RelatedInfoEntity>

    suspend fun submitTrackList(list: List<RelatedInfoEntity>): Result<LongArray>

    suspend fun fetchTrack(trackKey: String): Result<Int>

    suspend fun syncAll(): Result<List<String>>

    suspend fun fetchTrackStatus()

    suspend fun clearTrackCache(): Result<LocalDateTime>
}
