package com.dravalix.scs.scstracksdk

/** Why a lookup data download failed. */
sealed class LookupError {
    object Unknown : LookupError()
}
