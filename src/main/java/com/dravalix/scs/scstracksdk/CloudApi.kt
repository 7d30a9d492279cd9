package com.dravalix.scs.scstracksdk

/**
 * The remote data store an SDK part talks to: the cloud backend's functions.
 */
interface CloudApi
