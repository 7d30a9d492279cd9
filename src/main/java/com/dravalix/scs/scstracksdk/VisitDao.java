package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Visit storage operations. Every method takes its continuation last and returns an untyped
 * Object, so callers must know the result type.
 */
public abstract class VisitDao {
    public abstract Object insertVisits(List visits, Continuation continuation);

    public abstract Object queryVisitsInRange(String controllerId, String status, long startTimestamp, long endTimestamp, Continuation continuation);

    public abstract Object queryVisitsByController(String controllerId, Continuation continuation);

    public abstract Object deleteVisitsByController(String controllerId, String status, Continuation continuation);

    public abstract Object updateVisitStatus(String visitId, String newStatus, Continuation continuation);

    public abstract Object deleteVisitsBefore(long timestamp, Continuation continuation);

    public abstract Object findVisitById(String visitId, Continuation continuation);
}
