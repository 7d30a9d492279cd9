/*
 * Extends Room's database callback without overriding any hook; only this module can construct it.
 */
package com.dravalix.scs.scstracksdk

import androidx.room.RoomDatabase

class EventsDBCallback internal constructor(): RoomDatabase.Callback()
