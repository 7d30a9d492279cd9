/*
 * Keeps an in-memory cache of outlet entities read from the database through dao, and writes
 * changes back through it. Reads go through refreshCache, which fills the cache under the mutex
 * only while it is empty. Writes first turn each OutletEntity into an Outlet with
 * toEntryWithCount, then call the dao, and clear the cache when the dao reports a change, so the
 * next read reloads it. Each overridden method turns any exception into Result.Failure.
 */
package com.dravalix.scs.scstracksdk

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class OutletRepositoryImpl(database: EventsDB) : AbstractSdkComponent(), CoolerDataStore {

    private val dao = database.outletDao()

    private val cachedOutlets = CopyOnWriteArrayList<OutletEntity>()

    /**
     * Guards both filling and clearing, so a reload cannot interleave with a clear and add rows
     * twice.
     */
    private val mutex = Mutex()

    // Loads the outlets from the database only while the cache is empty.
    private suspend fun refreshCache(): List<OutletEntity> =
        mutex.withLock {
            if (cachedOutlets.isEmpty()) {
                // The rows from dao.count() are used as the OutletDetails list that gets
                // converted.
                dao.count().run {
                    cachedOutlets.addAll(convertOutlets(this))
                }
            }

            // Returns the cache list object itself, so a caller of loadAll sees it emptied by a
            // later clearCache.
            cachedOutlets
        }

    private fun convertOutlets(list: List<OutletDetails>): List<OutletEntity> {
        return list.map {
            OutletEntity(
                it.outletData.outletId,
                it.outletData.outletName,
                it.outletData.outletTypeId,
                it.outletTypeName,
                it.outletData.outletSynced
            )
        }
    }

    private suspend fun toEntriesWithCount(outletList: List<OutletEntity>): List<Outlet> {
        val result = mutableListOf<Outlet>()
        outletList.forEach {
            result.add(toEntryWithCount(it))
        }
        return result
    }

    /**
     * Resolves the numeric type id by querying dao with outletTypeName. For a list this means one
     * query per entity.
     */
    private suspend fun toEntryWithCount(outletInfo: OutletEntity): Outlet {
        return Outlet(
            outletInfo.outletId,
            outletInfo.outletName,
            dao.findOutletTypeId(outletInfo.outletTypeName).toInt(),
            outletInfo.isSynced
        )
    }

    suspend fun clearCache() {
        mutex.withLock {
            if (cachedOutlets.isNotEmpty())
                cachedOutlets.clear()
        }
    }


    override suspend fun fetchLatest(outlet: OutletEntity): Result<Long> {
        return try {
            val outletToInsert = toEntryWithCount(outlet)

            dao.insert(outletToInsert).apply {
                // A positive row id means the insert happened, for example 5 clears the cache and
                // gives Success(5), while 0 leaves the cache as is.
                if (this > 0)
                    clearCache()
            }.let {
                Result.Success(it)
            }
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    override suspend fun deleteOutlet(outlet: OutletEntity): Result<Int> {
        return try {
            val outletToDelete = toEntryWithCount(outlet)
            dao.delete(outletToDelete).apply {
                if (this > 0)
                    clearCache()
            }.let {
                Result.Success(it)
            }
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    override suspend fun saveInfo(outlet: OutletEntity): Result<Int> {
        return try {
            val outlet = toEntryWithCount(outlet)
            dao.update(outlet).apply {
                if (this > 0)
                    clearCache()
            }.let {
                Result.Success(it)
            }
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    override suspend fun findCoolerSettings(outletName: String): Result<OutletEntity> {
        return try {
            // first throws NoSuchElementException when no cached outlet has this name, which ends
            // up as Result.Failure.
            refreshCache().first { it.outletName == outletName }.run {
                Result.Success(this)
            }
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    override suspend fun deleteCooler(outletIdRaw: String): Result<OutletEntity> {
        return try {
            // Only looks up the cached entity whose outletId matches; nothing is removed from the
            // database here.
            refreshCache().first { it.outletId == outletIdRaw }.run {
                Result.Success(this)
            }
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    override suspend fun loadAll(): Result<List<OutletEntity>> {
        return try {
            refreshCache().let {
                Result.Success(it)
            }
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    override suspend fun saveSyncResults(outletList: List<OutletEntity>): Result<Array<Long>> {
        return try {
            val outletsToInsert = toEntriesWithCount(outletList)
            dao.insertAll(outletsToInsert).run {
                // The cache is cleared only if insertAll returned at least one id.
                if (isNotEmpty())
                    clearCache()
                Result.Success(this)
            }
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }
}
