package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.syosUploadHistoryEndpoint].
 */
internal object SyosUploadHistoryEndpointProperty :
    KProperty1<SettingsRepositoryImpl, String?> by SettingsRepositoryImpl::syosUploadHistoryEndpoint
