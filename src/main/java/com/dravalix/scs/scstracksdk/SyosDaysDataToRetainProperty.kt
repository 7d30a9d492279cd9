package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.syosDaysDataToRetain].
 */
internal object SyosDaysDataToRetainProperty :
    KProperty1<SettingsRepositoryImpl, Int> by SettingsRepositoryImpl::syosDaysDataToRetain
