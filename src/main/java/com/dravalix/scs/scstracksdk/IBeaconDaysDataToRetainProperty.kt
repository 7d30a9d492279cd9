package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.iBeaconDaysDataToRetain].
 */
internal object IBeaconDaysDataToRetainProperty :
    KProperty1<SettingsRepositoryImpl, Int> by SettingsRepositoryImpl::iBeaconDaysDataToRetain
