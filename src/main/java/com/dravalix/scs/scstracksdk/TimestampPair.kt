package com.dravalix.scs.scstracksdk

/**
 * The newest statistic of a cooler: its local timestamp, then its controller timestamp.
 */
data class TimestampPair(val firstTimestamp: Long, val secondTimestamp: Long)
