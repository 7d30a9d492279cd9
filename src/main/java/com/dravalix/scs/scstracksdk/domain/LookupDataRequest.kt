package com.dravalix.scs.scstracksdk.domain

/**
 * What a lookup data download asks for; All downloads every lookup table.
 */
sealed class LookupDataRequest {
    class All : LookupDataRequest()
}

// The lookup use case answers with the counts of what it stored.
typealias GetLookupDataResponse = app.access.LookupDataResponse
