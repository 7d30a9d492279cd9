package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Each method takes a Continuation, so it is a Kotlin suspend function. The Object result is
 * either the value or the coroutine suspension marker.
 */
public interface ScsCommandDao2 extends ProgressManager {
   Object clearCommands(Continuation continuation);

   Object countCommands(Continuation continuation);

   Object findCommandsByFirmware(int productId, int productRevision, int firmwareVersion, Continuation continuation);

   Object findCommandsByObjectId(String objectId, Continuation continuation);

   Object findCommandsByProductId(int productId, Continuation continuation);

   Object getAllCommands(Continuation continuation);

   Object getPendingCommands(Continuation continuation);

   Object insertCommand(int productId, int productRevision, int firmwareVersion, String commandName, int value, Continuation continuation);

   Object insertCommands(List commands, Continuation continuation);
}
