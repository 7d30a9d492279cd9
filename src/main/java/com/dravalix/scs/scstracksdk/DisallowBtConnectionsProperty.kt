package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.disallowBtConnections].
 */
internal object DisallowBtConnectionsProperty :
    KProperty1<SettingsRepositoryImpl, Boolean> by SettingsRepositoryImpl::disallowBtConnections
