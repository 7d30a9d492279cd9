package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.installationId].
 */
internal object InstallationIdProperty :
    KProperty1<SettingsRepositoryImpl, String?> by SettingsRepositoryImpl::installationId
