/*
 * Gives TrackSettings a read-only visitHoldoff that returns visitCompletionHoldoff unchanged and
 * is inlined at each use.
 */
package com.dravalix.scs.scstracksdk

internal inline val TrackSettings.visitHoldoff: Int?
    get() = visitCompletionHoldoff
