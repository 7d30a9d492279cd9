package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.multiBottlerEnabled].
 */
internal object MultiBottlerEnabledProperty :
    KProperty1<SettingsRepositoryImpl, Boolean> by SettingsRepositoryImpl::multiBottlerEnabled
