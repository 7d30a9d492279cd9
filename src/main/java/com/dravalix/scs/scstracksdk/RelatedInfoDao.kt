package com.dravalix.scs.scstracksdk

/**
 * Room DAO for the related_info table.
 */
abstract class RelatedInfoDao {
    abstract suspend fun insertIds(relatedInfos: List<RelatedInfo>): LongArray
    abstract suspend fun deleteByObjectId(objectId: String): Int
    abstract suspend fun getAll(): List<RelatedInfo>
    abstract suspend fun getLatestUpdate(): Long?
    abstract suspend fun getObjectIds(): List<String>
}
