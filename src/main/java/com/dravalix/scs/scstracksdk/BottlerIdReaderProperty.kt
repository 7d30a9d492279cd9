package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.bottlerId].
 */
internal object BottlerIdReaderProperty : KProperty1<SettingsRepositoryImpl, Int> by SettingsRepositoryImpl::bottlerId
