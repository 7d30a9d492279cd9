package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.syosDataCollectionEnabled].
 */
internal object SyosDataCollectionEnabledProperty :
    KProperty1<SettingsRepositoryImpl, Boolean> by SettingsRepositoryImpl::syosDataCollectionEnabled
