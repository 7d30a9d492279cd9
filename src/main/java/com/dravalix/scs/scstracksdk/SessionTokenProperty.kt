package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.sessionToken].
 */
internal object SessionTokenProperty :
    KProperty1<SettingsRepositoryImpl, String?> by SettingsRepositoryImpl::sessionToken
