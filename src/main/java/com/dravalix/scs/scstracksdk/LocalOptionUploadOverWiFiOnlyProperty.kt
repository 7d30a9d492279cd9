package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.localOptionUploadOverWiFiOnly].
 */
internal object LocalOptionUploadOverWiFiOnlyProperty :
    KProperty1<SettingsRepositoryImpl, Boolean> by SettingsRepositoryImpl::localOptionUploadOverWiFiOnly
