package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.uploadOverWiFiOnly].
 */
internal object UploadOverWiFiOnlyProperty :
    KProperty1<SettingsRepositoryImpl, Boolean> by SettingsRepositoryImpl::uploadOverWiFiOnly
