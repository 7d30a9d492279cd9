package com.dravalix.scs.scstracksdk

import java.util.Date

/**
 * Room type converter between Date and its epoch milliseconds.
 */
class TimeOffsetGroup {
    fun dateToTimestamp(date: Date?): Long? = date?.time

    fun timestampToDate(value: Long?): Date? = value?.let { Date(it) }
}
