package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent;

import app.comms.ScsException;

/**
 * Cooler operations driven by communication events. The methods that take a Continuation are
 * suspending; setCoolerPair and storeCoolerInfo take none, so they cannot suspend.
 */
public interface CoolerEventHandler {
   Object applyCoolerSettings(CoolerProcessingQueueItem item, boolean force, Continuation continuation);

   Object clearCoolers(Continuation continuation);

   Object deleteCooler(String coolerId, Continuation continuation);

   Object handleCoolerEvent(SCSCoolerCommunicationEvent event, ScsException exception, Continuation continuation);

   Object loadCooler(String coolerId, Continuation continuation);

   Object refreshCoolers(Continuation continuation);

   void setCoolerPair(String coolerId, String pairedId);

   Object setCoolerFlag(String coolerId, boolean flag, Continuation continuation);

   Object setCoolerFlags(String coolerId, boolean firstFlag, boolean secondFlag, Continuation continuation);

   Object updateCoolerState(String coolerId, ConnectionState state, Continuation continuation);

   void storeCoolerInfo(String coolerId, String info, boolean flag);

   Object saveCoolerName(String coolerId, String name, boolean flag, Continuation continuation);
}
