package com.dravalix.scs.scstracksdk

/**
 * One stored cooler event with an alarm value, as read back for a cooler.
 */
data class EventEntry(val coolerId: Long, val localTimestamp: Long, val alarmValue: Int, val eventType: Int)
