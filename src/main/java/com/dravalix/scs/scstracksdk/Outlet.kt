package com.dravalix.scs.scstracksdk

/**
 * One row of the outlet table.
 */
data class Outlet(val outletId: String, val outletName: String, val outletTypeId: Int, val outletSynced: Boolean)
