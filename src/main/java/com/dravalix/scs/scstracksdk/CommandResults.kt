package com.dravalix.scs.scstracksdk

/** The answers of a remote parameter command set, as the text that is uploaded. */
object CommandResults {
    /** A command without an answer is sent as an empty string. */
    fun nullToEmptyStrings(results: List<String?>): List<String> = results.map { it ?: "" }

    fun toStatusStrings(statuses: List<Boolean>): List<String> = statuses.map { it.toString() }
}
