/*
 * Reads controllerId from the record's JSON and looks up a cooler by that name.
 */
package com.dravalix.scs.scstracksdk

private suspend fun ScsTrackSyncService.syncControllerRecord(record: EventsData): Any? {
    val name = record.json.optString("controllerId")
    return findCoolerByName(name)
}
