package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.pauseTrackUntilUtcTimeMillis].
 */
internal object PauseTrackUntilUtcTimeMillisProperty :
    KProperty1<SettingsRepositoryImpl, Long> by SettingsRepositoryImpl::pauseTrackUntilUtcTimeMillis
