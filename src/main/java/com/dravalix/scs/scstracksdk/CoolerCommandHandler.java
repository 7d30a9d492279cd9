package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent;

import java.util.List;

import app.comms.ScsException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * handleEvent resumes with a Boolean. sendCommand sends a command list to the named cooler with a
 * retry count and resumes with a CoolerCommandResult2.
 */
public interface CoolerCommandHandler {
   Object handleEvent(@Nullable SCSCoolerCommunicationEvent event, @Nullable ScsException error, @NotNull Continuation<? super Boolean> continuation);

   @Nullable
   Object sendCommand(@NotNull String coolerName, @NotNull List<ICoolerCommand> commands, int retryCount, @NotNull Continuation<? super CoolerCommandResult2> continuation);
}
