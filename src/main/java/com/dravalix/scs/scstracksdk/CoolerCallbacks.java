package com.dravalix.scs.scstracksdk;

import com.dravalix.scs.scscommunicationsdk.SCSBeaconConfiguration;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerInfo;
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus;

import java.util.List;

import app.comms.ScsException;
import kotlin.coroutines.Continuation;

/**
 * Methods taking a Continuation are Kotlin suspend functions as seen from Java. Their Object
 * result may be the coroutine suspension marker instead of a value. onTimeout is the only plain,
 * non-suspending call.
 */
public interface CoolerCallbacks {
   Object reportEventsAndStatistics(SCSCoolerEventsAndStatistics eventsAndStatistics, Continuation continuation);

   Object renameCooler(String coolerId, String name, Continuation continuation);

   Object updateCoolerInfo(SCSCoolerInfo info, Continuation continuation);

   void onTimeout(long timeoutMillis);

   Object onRequestStatus(SCSRequestStatus status, Continuation continuation);

   Object onCoolerEvent(SCSCoolerCommunicationEvent event, ScsException error, Continuation continuation);

   Object onCoolerInfo(SCSCoolerInfo info, Continuation continuation);

   Object fetchSetting(int settingId, Continuation continuation);

   Object applyBeaconConfiguration(SCSBeaconConfiguration configuration, Continuation continuation);

   Object submitBatch(List batch, Continuation continuation);

   Object syncEventsAndStatistics(SCSCoolerEventsAndStatistics eventsAndStatistics, Continuation continuation);

   Object onCommunicationEvent(SCSCoolerCommunicationEvent event, Continuation continuation);
}
