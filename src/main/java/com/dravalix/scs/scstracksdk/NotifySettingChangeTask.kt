/*
 * Tells each callback that ALLOW_NOTIFICATIONS changed; no other setting type is ever sent.
 */
package com.dravalix.scs.scstracksdk

fun NotifySettingChangeTask(track: ScstTrackImpl) {
    for (callback in track.callbacks) {
        callback.onSettingChange(Scst_SettingTypes.ALLOW_NOTIFICATIONS)
    }
}
