package com.dravalix.scs.scstracksdk

/**
 * saveCoolerPassword takes a char array, which the caller can clear after the call.
 */
interface CoolerDao : AbstractSdkBase {
   suspend fun getAllCoolers(): Result<List<ModelEntity>>

   suspend fun getCoolerByAddress(address: String): Result<ModelEntity?>

   suspend fun getCoolerByName(name: String): Result<ModelEntity?>

   suspend fun getCoolerId(name: String): Result<ModelEntity?>

   suspend fun getCoolerSettings(name: String): Result<ModelEntity?>

   suspend fun getCoolerStatus(name: String): Result<List<ModelEntity>>

   suspend fun saveCoolerPassword(password: CharArray, name: String): Result<Int>
}
