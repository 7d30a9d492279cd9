package app.ibeacon.dao

import com.dravalix.scs.scstracksdk.CloudAuthenticationInfo

/**
 * The cloud credentials to upload a bottler's data with.
 */
interface CloudAuthInfoProvider {
    fun getCloudAuthenticationInfo(bottlerId: Int): CloudAuthenticationInfo?

    fun infoFor(bottlerId: Int) = getCloudAuthenticationInfo(bottlerId)
}
