/*
 * Callback contract for cooler updates: one method receives a list of SCSStoreHours, and the other
 * receives the failed communication event together with its ScsException.
 */
package com.dravalix.scs.scstracksdk;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent;
import com.dravalix.scs.scscommunicationsdk.SCSStoreHours;

import java.util.List;

import app.comms.ScsException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CoolerListener {
   void onCoolersUpdated(@NotNull List<SCSStoreHours> coolers);

   void onCoolerError(@NotNull SCSCoolerCommunicationEvent event, @NotNull ScsException error);
}
