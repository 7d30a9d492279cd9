package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.dontTrackControllerIds].
 */
internal object DontTrackControllerIdsProperty :
    KProperty1<SettingsRepositoryImpl, Set<*>?> by SettingsRepositoryImpl::dontTrackControllerIds
