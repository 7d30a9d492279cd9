package com.dravalix.scs.scstracksdk

/**
 * Local store of related info items (the related_info table), read through an in-memory cache.
 */
interface TrackSyncApi : RepositoryMarker {
    suspend fun submitTrack(key: String): List<RelatedInfoEntity>

    suspend fun submitTrackList(list: List<RelatedInfoEntity>): Result<Any?>

    suspend fun fetchTrack(trackKey: String): Result<Any?>

    suspend fun syncAll(): Result<Any?>

    suspend fun fetchTrackStatus()

    suspend fun clearTrackCache(): Result<Any?>
}
