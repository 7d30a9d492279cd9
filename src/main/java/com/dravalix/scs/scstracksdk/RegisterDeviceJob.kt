package com.dravalix.scs.scstracksdk

internal suspend fun AbstractTrack.persistRemoteParameterUpdate(
    update: RemoteParameterUpdateResponse
) {
    // Every response field is stored as received, with no validation or conversion here.
    remoteParameterUpdateDao.upsert(
        id = update.id,
        type = update.type,
        controllerId = update.controllerId,
        firmwareVersion = update.firmwareVersion,
        connectInterface = update.connectInterface,
        commandsJson = update.commandsJson,
        activeAt = update.activeAt,
        responsesJson = update.responsesJson
    )
}
