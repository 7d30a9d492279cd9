package com.dravalix.scs.scstracksdk

// A gateway check-in's answer is a list of the updates to store.
import com.dravalix.scs.scstracksdk.RemoteParameterUpdate as RemoteParameterUpdateResponse

internal suspend fun AbstractTrack.persistRemoteParameterUpdate(
    update: RemoteParameterUpdateResponse
) {
    // Every response field is stored as received, with no validation or conversion here.
    remoteParameterUpdateDao.upsert(
        id = update.id,
        type = update.type,
        controllerId = update.controllerId,
        firmwareVersion = update.fwVer,
        connectInterface = update.connectInterface,
        commandsJson = update.commands,
        activeAt = update.activeAt,
        responsesJson = update.responses
    )
}
