package com.dravalix.scs.scstracksdk

import kotlin.reflect.KProperty1

/**
 * Reference to [SettingsRepositoryImpl.assetDisplayNameEnabled].
 */
internal object AssetDisplayNameEnabledProperty :
    KProperty1<SettingsRepositoryImpl, Boolean> by SettingsRepositoryImpl::assetDisplayNameEnabled
