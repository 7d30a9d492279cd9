package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.iBeaconUploadLocationEndpoint].
 */
internal object IBeaconUploadLocationEndpointProperty :
    KProperty1<SettingsRepositoryImpl, String?> by SettingsRepositoryImpl::iBeaconUploadLocationEndpoint
