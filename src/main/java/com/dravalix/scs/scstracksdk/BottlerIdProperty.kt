package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.bottlerId].
 */
internal object BottlerIdProperty : KProperty1<SettingsRepositoryImpl, Int> by SettingsRepositoryImpl::bottlerId
