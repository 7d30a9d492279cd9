package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.syosGetLastUploadedHistoryTimestampEndpoint].
 */
internal object SyosGetLastUploadedHistoryTimestampEndpointProperty :
    KProperty1<SettingsRepositoryImpl, String?> by SettingsRepositoryImpl::syosGetLastUploadedHistoryTimestampEndpoint
