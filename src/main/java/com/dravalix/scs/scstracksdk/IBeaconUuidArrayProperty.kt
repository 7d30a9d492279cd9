package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.iBeaconUuidArray].
 */
internal object IBeaconUuidArrayProperty :
    KProperty1<SettingsRepositoryImpl, String?> by SettingsRepositoryImpl::iBeaconUuidArray
