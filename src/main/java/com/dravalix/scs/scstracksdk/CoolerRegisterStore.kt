package com.dravalix.scs.scstracksdk


/**
 * Suspend functions seen from Java: each takes a trailing Continuation and returns a result or the
 * suspension marker.
 */
interface CoolerRegisterStore : AbstractSdkBase {
    suspend fun deleteByCooler(coolerId: String): Boolean

    suspend fun deleteRegister(coolerId: String): Map<String, CoolerRegisterEntity>

    suspend fun findRegisterNames(coolerId: String, registerName: String): CoolerRegisterEntity?

    suspend fun findRegisterValue(coolerId: String, registerName: String, updateUtc: Long): Int

    /**
     * Stores the value as a ready string, together with scale, precision and limits.
     */
    suspend fun insertCoolerRegister(coolerId: Long, scannerId: String, dataItemId: String, rawValue: Int, displayValue: String, numericValue: Double, precisionValue: Double, scaledValue: Double, scaleFactorValue: Double, namedValuesJson: String, issync: Boolean, time: Long): Int

    /**
     * Stores only the raw value and its named values, with no scale, precision or limits.
     */
    suspend fun insertNamedRegister(coolerId: String, registerName: String, rawRegisterValue: Int, namedValues: String, enabled: Boolean, updateUtc: Long): Int

    /**
     * Takes an int decimals in place of the string value, with the same limits as
     * insertCoolerRegister.
     */
    suspend fun insertRegisterWithLimits(coolerId: Long, scannerId: String, dataItemId: String, rawValue: Int, displayValue: Int, numericValue: Double, precisionValue: Double, scaledValue: Double, scaleFactorValue: Double, namedValuesJson: String, issync: Boolean, time: Long): Int

    suspend fun setRegisterEnabled(coolerId: String, enabled: Boolean): List<CoolerRegisterEntity>

    /**
     * Sets the raw integer, whereas updateValue sets a scaled double value.
     */
    suspend fun updateRegister(coolerId: String, registerName: String, rawRegisterValue: Int, updateUtc: Long): Int

    suspend fun updateValue(coolerId: String, registerName: String, value: Double, updateUtc: Long): Int
}
