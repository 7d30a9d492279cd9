package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.remoteParameterUpdateEnabled].
 */
internal object RemoteParameterUpdateEnabledProperty :
    KProperty1<SettingsRepositoryImpl, Boolean> by SettingsRepositoryImpl::remoteParameterUpdateEnabled
