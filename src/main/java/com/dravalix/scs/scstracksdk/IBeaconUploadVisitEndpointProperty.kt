package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.iBeaconUploadVisitEndpoint].
 */
internal object IBeaconUploadVisitEndpointProperty :
    KProperty1<SettingsRepositoryImpl, String?> by SettingsRepositoryImpl::iBeaconUploadVisitEndpoint
