package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.multiBottlerConfigPriority].
 */
internal object MultiBottlerConfigPriorityProperty :
    KProperty1<SettingsRepositoryImpl, Int> by SettingsRepositoryImpl::multiBottlerConfigPriority
