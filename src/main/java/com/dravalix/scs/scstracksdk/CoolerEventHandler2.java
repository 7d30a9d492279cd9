package com.dravalix.scs.scstracksdk;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent;

import app.comms.ScsException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suspending handlers for cooler status and events. handleEvent takes a nullable event and a
 * nullable error, so either or both may be absent.
 */
public interface CoolerEventHandler2 {
   Object handleStatus(@NotNull CoolerIdentifiers identifiers, @NotNull Continuation<? super Unit> continuation);

   Object handleEvent(@Nullable SCSCoolerCommunicationEvent event, @Nullable ScsException error, @NotNull Continuation<? super Unit> continuation);

   Object handleEventAsync(@Nullable SCSCoolerCommunicationEvent event, @NotNull Continuation<? super Unit> continuation);
}
