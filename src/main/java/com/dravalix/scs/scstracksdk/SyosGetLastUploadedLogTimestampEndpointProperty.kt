package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.syosGetLastUploadedLogTimestampEndpoint].
 */
internal object SyosGetLastUploadedLogTimestampEndpointProperty :
    KProperty1<SettingsRepositoryImpl, String?> by SettingsRepositoryImpl::syosGetLastUploadedLogTimestampEndpoint
