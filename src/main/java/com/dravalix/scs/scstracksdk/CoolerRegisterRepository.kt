/*
 * Links the SDK's CoolerRegisterEntity model to stored CoolerRegisterData rows, reading and
 * writing them through the DAO taken from EventsDB. toModel and toEntity convert between the two
 * shapes. Each value-writing method first looks up the register by cooler id and name. It then
 * writes only when the raw value changed or the register is named setsmstate in any letter case,
 * and returns the DAO's result, or 0 when the register is missing or nothing is written.
 */
package com.dravalix.scs.scstracksdk

import logging.AppLog
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class CoolerRegisterRepository(database: EventsDB): AbstractSdkComponent(), CoolerRegisterDao {

    private val coolerRegisterDao: ScsRemoteApi = database.coolerRegisterDao()

    private fun mapToModels(coolerStoredUtils : List<CoolerRegisterData>): List<CoolerRegisterEntity> = coolerStoredUtils.map {
        toModel(it)
    }

    /**
     * The second constructor argument is always an empty string, and null named values become an
     * empty string; toEntity copies namedValues back as they are.
     */
    private fun toModel(coolerRegisterData: CoolerRegisterData) = CoolerRegisterEntity(
        coolerRegisterData.registerCoolerId,
        "",
        coolerRegisterData.registerName,
        coolerRegisterData.rawRegisterValue,
        coolerRegisterData.registerValue,
        coolerRegisterData.registerScale,
        coolerRegisterData.registerPrecision,
        coolerRegisterData.registerMinValue,
        coolerRegisterData.registerMaxValue,
        coolerRegisterData.registerNamedValues ?: "",
        coolerRegisterData.updateUtc,
        coolerRegisterData.syncUtc
    )

    private fun toEntity(coolerRegisterEntity: CoolerRegisterEntity) = CoolerRegisterData(
        coolerRegisterEntity.registerCoolerId,
        coolerRegisterEntity.registerName,
        coolerRegisterEntity.rawRegisterValue,
        coolerRegisterEntity.registerValue,
        coolerRegisterEntity.scale,
        coolerRegisterEntity.precision,
        coolerRegisterEntity.minValue,
        coolerRegisterEntity.maxValue,
        coolerRegisterEntity.namedValues,
        coolerRegisterEntity.updateUtc,
        coolerRegisterEntity.syncUtc
    )


    /**
     * Returns 0 when no register matches or when nothing is written; otherwise returns the result
     * of updateValue.
     */
    override suspend fun updateRawValue(registerCoolerId: String, registerName: String, rawValue: Int, updateUtc: Long): Int {
        // Only the lookup moves to Dispatchers.Default; the updateValue call below runs in the
        // caller's context.
        return withContext(Dispatchers.Default) {
            coolerRegisterDao.findRegister(registerCoolerId, registerName)
        }?.let { register: CoolerRegisterData ->
            // a setsmstate register is always written, even when its raw value is unchanged
            if (register.rawRegisterValue != rawValue || register.registerName.equals("setsmstate", ignoreCase = true)) {
                // The display text is the raw value times registerScale, passed with
                // registerPrecision through roundToMultiple; scale 0.5 and raw 7 give 3.5 before
                // rounding.
                val displayValue = roundToMultiple(register.registerScale * rawValue, register.registerPrecision).toString()
                coolerRegisterDao.updateValue(registerCoolerId, registerName, rawValue, displayValue, updateUtc)
            } else {
                0
            }
        } ?: 0
    }


    override suspend fun deleteRegister(registerCoolerId: String, registerName: String): CoolerRegisterEntity? {
       return coolerRegisterDao.findRegister(registerCoolerId, registerName)?.let { register ->
            toModel(register)
        }
    }


    override suspend fun updateScaledValue(
        registerCoolerId: String,
        registerName: String,
        value: Double,
        updateUtc: Long
    ): Int {
        return coolerRegisterDao.findRegister(registerCoolerId, registerName)?.let { register ->
            val candidateValue : Int =  (value / register.registerScale).toInt()
            if ( register.rawRegisterValue != candidateValue || register.registerName.equals("setsmstate", ignoreCase = true )) {
                // The display text keeps the caller's value at up to two decimals rather than the
                // truncated raw times scale, so 2.57 shows while the raw stays 25; DecimalFormat
                // uses the default locale's decimal separator.
                val displayValue = DecimalFormat("#.##").format(value)
                coolerRegisterDao.updateValue( registerCoolerId, registerName, candidateValue, displayValue, updateUtc)
            } else {
                0
            }
        } ?: 0
    }

    /**
     * Logs the stored and incoming rows, then writes only when they differ under != or claimed is
     * true; returns the update result, the insert result as Int, or 0.
     */
    override suspend fun setClaimed(register: CoolerRegisterEntity, claimed: Boolean) = coolerRegisterDao.findRegister(register.coolerName, register.registerName).let { storedRegister ->
        val newEntity = toEntity(register)
        AppLog.log("Current: %s, Updated: %s. On Thread: %s", storedRegister?.toString() ?: "Null", newEntity.toString(), ThreadInfo.instance.describeThread())
        if(newEntity != storedRegister || claimed) {
            if (storedRegister != null) {
                // An unclaimed update keeps the stored sync time and an unclaimed insert gets 0;
                // the caller's object is changed in place, and toEntity runs again afterwards so
                // that syncUtc reaches the DAO.
                if(!claimed) register.syncUtc = storedRegister.syncUtc
                coolerRegisterDao.updateRegister(toEntity(register))
            } else {
                if (!claimed) register.syncUtc = 0
                coolerRegisterDao.insertRegister(toEntity(register)).toInt()
            }
        } else {
            0
        }
    }

    override suspend fun findRegisters(coolerId: String, unsyncedOnly: Boolean) = if(unsyncedOnly) {
         mapToModels(coolerRegisterDao.findUnsyncedRegisters( coolerId))
    } else {
         mapToModels(coolerRegisterDao.findRegisters( coolerId))
    }

    override suspend fun updateSyncTime(coolerId: String, registerName: String, syncUtc: Long) =  coolerRegisterDao.setSyncTime( coolerId, registerName, syncUtc)

    override suspend fun upsert(registerCoolerId: String, registerName: String, rawValue: Int, syncValue: String, syncUtc: Long):  Int {
       return coolerRegisterDao.findRegister(registerCoolerId, registerName)?.let { register ->
            if ( register.rawRegisterValue != rawValue || register.registerName.equals("setsmstate", ignoreCase = true) ) {
                // syncValue is stored as the display text unchanged and syncUtc as the update
                // time; no row is created when the lookup finds nothing.
                coolerRegisterDao.updateValue( registerCoolerId, registerName, rawValue, syncValue, syncUtc)
            } else {
                0
            }
        } ?: 0
    }


}
