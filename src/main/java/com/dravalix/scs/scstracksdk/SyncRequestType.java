/*
 * Lists four kinds of sync request; no behavior is attached here.
 */
package com.dravalix.scs.scstracksdk;

public enum SyncRequestType {
   TRACK,
   WRITE_PARAMETERS,
   STORE_HOURS,
   TRACK_INFO_ONLY
}
