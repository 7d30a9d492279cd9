package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.syosKeyNamespacesMap].
 */
internal object SyosKeyNamespacesMapProperty :
    KProperty1<SettingsRepositoryImpl, String?> by SettingsRepositoryImpl::syosKeyNamespacesMap
