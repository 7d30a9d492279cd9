package com.dravalix.scs.scstracksdk;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Reads and writes store hours by cooler name. getHoursByName resumes with a StoreHoursResult.
 */
public interface StoreHoursRepository extends RepositoryMarker {
   Object getHoursByName(String coolerName, Continuation<? super StoreHoursResult> continuation);

   Object upsertHours(String coolerName, long timeUtc, List<CoolerStoreHoursDayMutable> hours, boolean fromSync, Continuation<? super Unit> continuation);
}
