package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.syosUploadLocationEndpoint].
 */
internal object SyosUploadLocationEndpointProperty :
    KProperty1<SettingsRepositoryImpl, String?> by SettingsRepositoryImpl::syosUploadLocationEndpoint
