/*
 * Calls refreshAssignedCoolers on the same track and returns whatever it returns.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun AbstractTrack.retryRefresh() = refreshAssignedCoolers()
