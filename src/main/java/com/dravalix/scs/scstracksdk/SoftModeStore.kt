package com.dravalix.scs.scstracksdk

import cloud.zalrilor.ApiException
import java.time.LocalDateTime
import java.util.UUID
import kotlin.jvm.internal.Ref
import logging.AppLog
import org.json.JSONArray
import org.json.JSONException

/**
 * The `SoftModeStore` class is responsible for managing soft modes in the application.
 * It extends the `AbstractTrackSdk` class and implements the `CredentialsService` interface.
 *
 * @property localOnly A boolean flag indicating whether the soft modes are created locally instead of being fetched from the cloud.
 */
internal class SoftModeStore (cloudStore: EntityStore, cache: SoftModeDao2, types: Scst_TrackAppTypes, private val localOnly:Boolean): AbstractTrackSdk(cloudStore, cache), CredentialsService {
  /**
   * This enum class represents the different types of soft modes in the application.
   * Each soft mode type is associated with a string value.
   */
  private enum class SoftModeCategory(val value: String) {
    /**
     * value is the string stored as a soft mode's type.
     */
    LIGHTING_MODE("lightingMode"),
    LIGHTING_FORCE("lightingForce"),
    PERISHABLE_MODE("perishableMode"),
    USE_STORE_HOURS("storeHours"),
  }

  /**
   * This enum class represents the different possible values for a soft mode in the application.
   * Each value is associated with a string.
   */
  private enum class SoftModeValue(val value: String) {
    /**
     * value is the string stored as a soft mode's name within its category.
     */
    PERISHABLE_MODE_OFF("perishableModeOff"),
    PERISHABLE_MODE_ON("perishableModeOn"),
    PERISHABLE_MODE_ON_1("perishableModeOn1"),
    PERISHABLE_MODE_ON_2("perishableModeOn2"),
    LIGHTING_MODE_ON("lightingModeOn"),
    LIGHTING_MODE_OFF("lightingModeOff"),
    LIGHTING_MODE_AUTO("lightingModeAuto"),
    LIGHTING_FORCE_OPEN("lightingForceOpen"),
    LIGHTING_FORCE_CLOSE("lightingForceClose"),
    USE_STORE_HOURS_ON("storeHoursOn"),
    USE_STORE_HOURS_OFF("storeHoursOff"),
  }

  init {
    appType = types
  }

  override suspend fun fetchStatus(): Result<List<SoftModeEntity>> {
    return Result.Success((localDataStore as SoftModeDao2).getAllSoftModes())
  }

  override suspend fun registerCooler(
    userId: String,
    modelId: String,
    otherModelIds: String
  ): Result<List<SoftModeEntity>> {
    // If findSoftModes fails, its Failure is returned unchanged.
    val r = (localDataStore as SoftModeDao2).findSoftModes(userId)
    if (r is Result.Success) {
      val softMode = r.value as List<SoftModeEntity>
      val returnValue = ArrayList<SoftModeEntity>()
      // Soft modes linked to modelId are kept as they come, duplicates included. Soft modes from
      // otherModelIds are added only when no collected entry has the same softModeId, ignoring
      // case.
      returnValue.addAll(softMode.filter { m -> m.models.contains(modelId) })
      try {
        // otherModelIds must be a JSON array of ids, e.g. ["a","b"]. A JSON error keeps whatever
        // was collected before it. Other exceptions are logged, and the partial list is still
        // returned.
        val models = JSONArray(otherModelIds)
        for (i in 0 until models.length()) {
          val temp = softMode.filter { m -> m.models.contains(models.getString(i)) }
          temp.forEach {
            val allIds = if (returnValue.isNotEmpty()) {
              returnValue.any { m -> m.softModeId.equals(it.softModeId, ignoreCase = true) }
            } else {
              false
            }
            if (!allIds) {
              returnValue.add(it)
            }
          }
        }
      } catch (e: JSONException) {
        // malformed model ids are ignored
      } catch (e: Exception) {
        AppLog.e(e)
      }

      // Sorted ascending by displayOrder through SoftModeComparator.
      return Result.Success(value = returnValue.sortedWith(SoftModeComparator()))
    }
    return r
  }

  override suspend fun authenticate(cs: CharArray, activationCode: String): Result<Int> {
    // In localOnly mode, cs and activationCode are not used; the stored defaults are rebuilt
    // instead.
    return if (localOnly) {
      refreshLocalSoftModes()
    } else {
      refreshSoftModes(cs = cs, activationCode = activationCode)
    }
  }

  override suspend fun refreshToken(
    modelId: String,
    otherModelIds: String
  ): Result<List<SoftModeEntity>> {
    val returnValue = ArrayList<SoftModeEntity>()
    val softMode = (localDataStore as SoftModeDao2).getAllSoftModes() as List<SoftModeEntity>
    val one = softMode.filter { m -> m.models.contains(modelId) }
    // Here, entries linked to modelId are made distinct by softModeId with case respected. Later
    // entries are skipped only when equal by ==, not by id as in registerCooler. The result is not
    // sorted.
    returnValue.addAll(one.distinctBy { m -> m.softModeId })

    try {
      val models = JSONArray(otherModelIds)
      for (i in 0 until models.length()) {
        // The store is read again for every id in otherModelIds.
        val temp = ((localDataStore as SoftModeDao2).getAllSoftModes() as List<SoftModeEntity>)
          .filter { m -> m.models.contains(models.getString(i)) }
        temp.distinctBy { m -> m.softModeId }.forEach {
          val allIds = if (returnValue.isNotEmpty()) {
            returnValue.any { m -> m == it }
          } else {
            false
          }
          if (!allIds) {
            returnValue.add(it)
          }
        }
      }
    } catch (e: JSONException) {
      // malformed model ids are ignored
    } catch (e: Exception) {
      AppLog.e(e)
    }

    return Result.Success(value = returnValue)
  }

  override suspend fun updateCooler(
    modelId: String,
    otherModelIds: String,
    softModelId: String
  ): Result<SoftModeEntity?> {
    val softModes = (localDataStore as SoftModeDao2).getAllSoftModes() as List<SoftModeEntity>
    val returnValue = ArrayList<SoftModeEntity>()
    // Only entries whose softModeId equals softModelId, ignoring case, qualify. A hit from modelId
    // is therefore first and wins over any from otherModelIds.
    returnValue.addAll(
      softModes.filter { m ->
        m.models.contains(modelId) &&
                m.softModeId.equals(softModelId, ignoreCase = true)
      }
    )

    try {
      val models = JSONArray(otherModelIds)
      for (i in 0 until models.length()) {
        val temp = softModes.filter { m ->
          m.models.contains(models.getString(i)) &&
                  m.softModeId.equals(softModelId, ignoreCase = true)
        }
        temp.forEach {
          val allIds = if (returnValue.isNotEmpty()) {
            returnValue.any { m -> m.softModeId.equals(it.softModeId, ignoreCase = true) }
          } else {
            false
          }
          if (!allIds) {
            returnValue.add(it)
          }
        }
      }
    } catch (e: JSONException) {
      // malformed model ids are ignored
    } catch (e: Exception) {
      AppLog.e(e)
    }

    // Success(null) means no soft mode with that id is linked to any of the given models.
    return if (returnValue.isEmpty()) {
      Result.Success(value = null)
    } else {
      Result.Success(value = returnValue.first())
    }
  }

  /**
   * This asynchronous function refreshes the local soft modes in the system.
   * It creates a list of soft modes, assigns them a category, mode name, order, image name, related entries, and updated time.
   * It then stores the soft modes in the local database.
   *
   * @return The number of soft modes successfully stored in the local database.
   */
  private suspend fun refreshLocalSoftModes(): Result<Int> {
    val softModes = ArrayList<HashMap<String, Any?>>()
    AppLog.info("LOOKUP: refreshLocalSoftModes on Thread: %s", ThreadInfo.instance.describeThread())

    // Rows are cleared before the defaults are built. If the insert then fails, the store stays
    // empty and the Failure is returned.
    try {
      (localDataStore as SoftModeDao2).clearSoftModes()

      /* Add LIGHTING MODE values: */
      softModes.add(
        element = createSoftModeMap(
          objectId = "LOCAL-%s".format(UUID.randomUUID().toString()),
          type = SoftModeCategory.LIGHTING_MODE.value,
          name = SoftModeValue.LIGHTING_MODE_ON.value,
          imageName = "",
          order = 100,
          displayName = "",
          description = "",
          updatedAt = LocalDateTime.now(),
          modelIds = arrayListOf(elements = arrayOf("DefaultSCSModelParent")),
          related = ArrayList()
        )
      )
      softModes.add(
        element = createSoftModeMap(
          objectId = "LOCAL-%s".format(UUID.randomUUID().toString()),
          type = SoftModeCategory.LIGHTING_MODE.value,
          name = SoftModeValue.LIGHTING_MODE_AUTO.value,
          imageName = "",
          order = 200,
          displayName = "",
          description = "",
          updatedAt = LocalDateTime.now(),
          modelIds = arrayListOf(elements = arrayOf("DefaultSCSModelParent")),
          related = ArrayList()
        )
      )
      softModes.add(
        element = createSoftModeMap(
          objectId = "LOCAL-%s".format(UUID.randomUUID().toString()),
          type = SoftModeCategory.LIGHTING_MODE.value,
          name = SoftModeValue.LIGHTING_MODE_OFF.value,
          imageName = "",
          order = 300,
          displayName = "",
          description = "",
          updatedAt = LocalDateTime.now(),
          modelIds = arrayListOf(elements = arrayOf("DefaultSCSModelParent")),
          related = ArrayList()
        )
      )

      /* Add LIGHTING FORCE values: */
      softModes.add(
        element = createSoftModeMap(
          objectId = "LOCAL-%s".format(UUID.randomUUID().toString()),
          type = SoftModeCategory.LIGHTING_FORCE.value,
          name = SoftModeValue.LIGHTING_FORCE_OPEN.value,
          imageName = "",
          order = 100,
          displayName = "",
          description = "",
          updatedAt = LocalDateTime.now(),
          modelIds = arrayListOf(elements = arrayOf("DefaultSCSModelParent")),
          related = ArrayList()
        )
      )
      softModes.add(
        element = createSoftModeMap(
          objectId = "LOCAL-%s".format(UUID.randomUUID().toString()),
          type = SoftModeCategory.LIGHTING_FORCE.value,
          name = SoftModeValue.LIGHTING_FORCE_CLOSE.value,
          imageName = "",
          order = 200,
          displayName = "",
          description = "",
          updatedAt = LocalDateTime.now(),
          modelIds = arrayListOf(elements = arrayOf("DefaultSCSModelParent")),
          related = ArrayList()
        )
      )

      /* Add PERISHABLE MODE values: */
      softModes.add(
        element = createSoftModeMap(
          objectId = "LOCAL-%s".format(UUID.randomUUID().toString()),
          type = SoftModeCategory.PERISHABLE_MODE.value,
          name = SoftModeValue.PERISHABLE_MODE_OFF.value,
          imageName = "",
          order = 100,
          displayName = "",
          description = "",
          updatedAt = LocalDateTime.now(),
          modelIds = arrayListOf(elements = arrayOf("DefaultSCSModelParent")),
          related = ArrayList()
        )
      )
      softModes.add(
        element = createSoftModeMap(
          objectId = "LOCAL-%s".format(UUID.randomUUID().toString()),
          type = SoftModeCategory.PERISHABLE_MODE.value,
          name = SoftModeValue.PERISHABLE_MODE_ON.value,
          imageName = "",
          order = 200,
          displayName = "",
          description = "",
          updatedAt = LocalDateTime.now(),
          modelIds = arrayListOf(elements = arrayOf("DefaultSCSModelParent")),
          related = ArrayList()
        )
      )
      softModes.add(
        element = createSoftModeMap(
          objectId = "LOCAL-%s".format(UUID.randomUUID().toString()),
          type = SoftModeCategory.PERISHABLE_MODE.value,
          name = SoftModeValue.PERISHABLE_MODE_ON_1.value,
          imageName = "",
          order = 300,
          displayName = "",
          description = "",
          updatedAt = LocalDateTime.now(),
          modelIds = arrayListOf(elements = arrayOf("DefaultSCSModelParent")),
          related = ArrayList()
        )
      )
      softModes.add(
        element = createSoftModeMap(
          objectId = "LOCAL-%s".format(UUID.randomUUID().toString()),
          type = SoftModeCategory.PERISHABLE_MODE.value,
          name = SoftModeValue.PERISHABLE_MODE_ON_2.value,
          imageName = "",
          order = 400,
          displayName = "",
          description = "",
          updatedAt = LocalDateTime.now(),
          modelIds = arrayListOf(elements = arrayOf("DefaultSCSModelParent")),
          related = ArrayList()
        )
      )

      /* Add USE STORE HOURS values: */
      softModes.add(
        element = createSoftModeMap(
          objectId = "LOCAL-%s".format(UUID.randomUUID().toString()),
          type = SoftModeCategory.USE_STORE_HOURS.value,
          name = SoftModeValue.USE_STORE_HOURS_OFF.value,
          imageName = "",
          order = 200,
          displayName = "",
          description = "",
          updatedAt = LocalDateTime.now(),
          modelIds = arrayListOf(elements = arrayOf("DefaultSCSModelParent")),
          related = ArrayList()
        )
      )
      // USE_STORE_HOURS_ON has order 100 and OFF has 200, so ON sorts first even though OFF is
      // added first. Order values restart at 100 in each category.
      softModes.add(
        element = createSoftModeMap(
          objectId = "LOCAL-%s".format(UUID.randomUUID().toString()),
          type = SoftModeCategory.USE_STORE_HOURS.value,
          name = SoftModeValue.USE_STORE_HOURS_ON.value,
          imageName = "",
          order = 100,
          displayName = "",
          description = "",
          updatedAt = LocalDateTime.now(),
          modelIds = arrayListOf(elements = arrayOf("DefaultSCSModelParent")),
          related = ArrayList()
        )
      )

      // Every run makes new random "LOCAL-" ids, so no id from an earlier refresh survives it. All
      // defaults are linked only to model "DefaultSCSModelParent".
      val smList = softModes.map { toSoftMode(m = it) }
      var smCount = 0
      if (smList.isNotEmpty()) {
        val r = (localDataStore as SoftModeDao2).insertSoftModes(list = smList)
        when (r) {
          is Result.Success -> {
            // The count is the length of the returned LongArray; a null array counts as 0.
            smCount = (r.value as LongArray?)?.size ?: 0
          }

          is Result.Failure -> {
            return Result.Failure(r.throwable)
          }
        }
      }
      AppLog.i("SoftModes updated: %s", smCount)
      // softModes is never empty here, so listeners are always notified after a successful insert.
      if (softModes.isNotEmpty()) {
        (localDataStore as SoftModeDao2).notifySoftModesChanged()
      }
      return Result.Success(value = smCount)
    } catch (ex: ApiException) {
      return logAndFail(ex)
    }
  }

  /**
   * This is a private suspending function that refreshes the soft modes in the application.
   * It fetches the soft modes from a remote data store and updates the local data store with the fetched soft modes.
   *
   * @param cs A CharArray representing the device identifier.
   * @param activationCode A String representing the activation code.
   * @return The number of soft modes updated in the local data store.
   */
  private suspend fun refreshSoftModes(cs: CharArray, activationCode: String): Result<Int> {
    var returnValue = 0

    AppLog.info("LOOKUP: refreshSoftModes on Thread: %s", ThreadInfo.instance.describeThread())
    try {
      var response: List<HashMap<String, Any?>> = emptyList()
      // Pages until a page comes back shorter than defaultQueryLimit. Each pass re-reads the
      // newest stored updatedAt, so the next query starts after the page just inserted. With a
      // limit of 100 and 237 newer rows, pages of 100, 100 and 37 give three fetches and a total
      // of 237 if all insert. With exactly 200 rows, a third, empty fetch ends the loop.
      do {
        val r = (localDataStore as SoftModeDao2).getLastUpdatedAt()
        val minimalUpdatedAt = when (r) {
          is Result.Success -> {
            r.value as LocalDateTime
          }

          is Result.Failure -> {
            return Result.Failure(r.throwable)
          }
        }
        // The stored maximum is formatted with defaultParseDateTimeFormatter and embedded in the
        // JSON query condition below.
        val tempDateAsString = minimalUpdatedAt.format(defaultParseDateTimeFormatter)
        val inputMap = hashMapOf<String, Any?>()
        inputMap["opName"] = "getSoftModes2"
        inputMap["activationCode"] = activationCode
        inputMap["deviceId"] = String(cs)
        inputMap["appType"] = this.appType.toString()
        inputMap["query.limit"] = defaultQueryLimit
        // The condition is strictly greaterThan, so rows stamped exactly at the stored maximum are
        // not fetched again.
        inputMap["query.condition"] =
          "[{\"name\": \"updatedAt\", \"type\": \"date\", \"value\": \"$tempDateAsString\", \"operator\": \"greaterThan\"}]"
        val t1 = System.currentTimeMillis()
        response = (remoteDataStore as EntityStore).fetchCloudInfo(message = inputMap) as List<HashMap<String, Any?>>
        AppLog.i("getSoftMode ElapsedTime: %s", (System.currentTimeMillis() - t1))
        var insertedCount: Int = 0
        if (response.isNotEmpty()) {
          val models: List<SoftModeEntity> = response.map { m -> toSoftMode(m) }
          val r2 = (localDataStore as SoftModeDao2).insertSoftModes(list = models)
          when (r2) {
            is Result.Success -> {
              insertedCount = (r2.value as LongArray?)?.size ?: 0
            }

            is Result.Failure -> {
              return Result.Failure(r2.throwable)
            }
          }
        }
        returnValue += insertedCount
        AppLog.i("SoftModes updated: %s", returnValue)
      } while (response.size == defaultQueryLimit)

      /* delete obsolete soft modes from the local data store: */
      val r3 = deleteObsoleteSoftModes(cs = cs, activationCode = activationCode)
      val obsoleteCount = when (r3) {
        is Result.Success -> {
          r3.value
        }

        is Result.Failure -> {
          return Result.Failure(r3.throwable)
        }
      }
      // returnValue holds the rows inserted over all pages here. Listeners are notified unless no
      // row was inserted and nothing was deleted.
      if (!(returnValue <= 0 && obsoleteCount <= 0)) {
        (localDataStore as SoftModeDao2).notifySoftModesChanged()
      }
      returnValue += obsoleteCount
      return Result.Success(value = returnValue)
    } catch (ex: ApiException) {
      return logAndFail(ex)
    }
  }

  private suspend fun deleteObsoleteSoftModes(cs: CharArray, activationCode: String): Result<Int> {
    val inputMap = hashMapOf<String, Any?>()
    inputMap["opName"] = "getSoftModeIds2"
    inputMap["activationCode"] = activationCode
    inputMap["deviceId"] = String(cs )
    inputMap["appType"] = this.appType.toString()

    /* deleting local soft modes that the cloud no longer returns: */
    val deletedCount = Ref.IntRef()
    val newIds = ArrayList<String>()
    try {
      @Suppress("UNCHECKED_CAST")
      val r2 = (remoteDataStore as EntityStore).fetchCloudInfo(message = inputMap) as List<HashMap<String, Any?>>
      r2.forEach { newIds.add(extractObjectId(it)) }

      val r3 = (localDataStore as SoftModeDao2).getSoftModeIds()
      val localIds = when (r3) {
        is Result.Success -> {
          r3.value as List<String>
        }

        is Result.Failure -> {
          return Result.Failure(r3.throwable)
        }
      }
      // Every local id absent from the cloud list is deleted, including the "LOCAL-" ids made by
      // refreshLocalSoftModes. An empty cloud list deletes all rows. A failed delete stops the
      // pass and returns its Failure, and earlier deletions stay done.
      localIds.forEach { id ->
        if (!newIds.contains(id)) {
          val r4 = (localDataStore as SoftModeDao2).deleteSoftMode(id = id)
          when (r4) {
            is Result.Success -> {
              deletedCount.element += (r4.value as Int)
            }

            is Result.Failure -> {
              return Result.Failure(r4.throwable)
            }
          }
        }
      }
      AppLog.i("SoftModes deleted: %s", deletedCount.element)
    } catch (ex: ApiException) {
      val t1 = ex.message
      if ((t1 != null) && t1.contains(other = "Invalid function", ignoreCase = true)) {
        AppLog.d(ex)
      } else {
        AppLog.e(ex)
      }
    }
    return Result.Success(value = deletedCount.element)
  }

  /**
   * This private function creates a map representing a soft mode with the provided parameters.
   * It takes in various parameters such as object ID, type, name, image name, order, display name, description, updated time, model IDs, and related entries.
   * It then creates a hashmap with these parameters and returns it.
   *
   * @return The created hashmap representing the soft mode.
   */
  private fun createSoftModeMap(objectId: String, type: String, name: String, imageName: String, order: Int, displayName: String, description: String, updatedAt: LocalDateTime, modelIds: ArrayList<String>, related: ArrayList<String>): HashMap<String, Any?> {
    val returnValue = hashMapOf<String, Any?>()
    returnValue["objectId"] = objectId
    returnValue["type"] = type
    returnValue["name"] = name
    returnValue["imageName"] =  imageName
    returnValue["order"] = order
    returnValue["displayName"] = displayName
    returnValue["description"] =  description
    returnValue["updatedAt"] = updatedAt
    returnValue["modelIds"] = modelIds
    returnValue["related"] = related
    return returnValue
  }

  /**
   * Converts a HashMap to a SoftModeEntity object.
   *
   * @param m The HashMap containing the raw data for the SoftModeEntity.
   * @return A new instance of SoftModeEntity populated with data from the input map.
   */
  private fun toSoftMode(m: HashMap<String, Any?>): SoftModeEntity {
    val tempDate: Any? = m["updatedAt"]

    // Missing or wrongly typed fields become "" or 0. An order held as another number type, such
    // as Long, also becomes 0.
    return SoftModeEntity(
      m["objectId"] as? String ?: "",
      m["name"] as? String ?: "",
      m["displayName"] as? String ?: "",
      m["description"] as? String ?: "",
      m["imageName"] as? String ?: "",
      m["type"] as? String ?: "",
      m["order"] as? Int ?: 0,
      if(tempDate is LocalDateTime) {
        tempDate
      } else {
        // A string updatedAt loses its final character before LocalDateTime.parse, so the text
        // must be an ISO local date-time followed by exactly one extra character. A parse failure
        // throws DateTimeParseException, which the ApiException handlers in the callers do not
        // catch.
        LocalDateTime.parse(tempDate.toString().substring(0, tempDate.toString().length - 1))
      },
      createListOfStringFrom(any = m["modelIds"]),
      createListOfStringFrom(any = m["related"])
    )
  }

  /**
   * Creates a list of strings from an object.
   * If the object is null, it returns an empty list.
   * Otherwise the object is treated as an ArrayList; if any of its elements is not a string,
   * it returns an empty list, else the list itself.
   *
   * @param any The object from which to create the list of strings.
   * @return A list of strings created from the object, or an empty list if the object cannot be converted.
   */
  private fun createListOfStringFrom(any: Any?): List<String> {
    if (any == null) {
      return emptyList()
    }
    // A non-null value that is not an ArrayList throws ClassCastException. A single non-String
    // element empties the whole list, e.g. ["a", 1] gives [].
    val list = any as ArrayList<*>
    if (!list.all { elementIt -> elementIt is String }) {
      return emptyList()
    }
    @Suppress("UNCHECKED_CAST")
    return list as List<String>
  }

  /**
   * A missing objectId gives "", which matches no local id.
   */
  private fun extractObjectId(it: HashMap<String, Any?>): String = it["objectId"] as? String ?: ""

  private fun logAndFail(ex: Throwable): Result<Int> {
    val t = ex.message
    // This match is case-sensitive. Messages containing "Invalid function" are logged at debug
    // level and all others as errors; the result is always a Failure.
    if ((t != null) && t.contains(other = "Invalid function", ignoreCase = false)) {
      AppLog.d(ex)
    } else {
      AppLog.e(ex)
    }
    return Result.Failure(ex)
  }
}
