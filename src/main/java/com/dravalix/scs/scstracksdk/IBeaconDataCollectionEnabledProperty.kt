package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.iBeaconDataCollectionEnabled].
 */
internal object IBeaconDataCollectionEnabledProperty :
    KProperty1<SettingsRepositoryImpl, Boolean> by SettingsRepositoryImpl::iBeaconDataCollectionEnabled
