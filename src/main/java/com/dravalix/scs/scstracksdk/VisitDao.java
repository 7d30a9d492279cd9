package com.dravalix.scs.scstracksdk;

import U3.d_2;

import java.util.List;

/**
 * Visit storage operations. Every method takes its continuation last and returns an untyped
 * Object, so callers must know the result type.
 */
public abstract class VisitDao {
    public abstract Object insertVisits(List visits, d_2 continuation);

    public abstract Object queryVisitsInRange(String controllerId, String status, long startTimestamp, long endTimestamp, d_2 continuation);

    public abstract Object queryVisitsByController(String controllerId, d_2 continuation);

    public abstract Object deleteVisitsByController(String controllerId, String status, d_2 continuation);

    public abstract Object updateVisitStatus(String visitId, String newStatus, d_2 continuation);

    public abstract Object deleteVisitsBefore(long timestamp, d_2 continuation);

    public abstract Object findVisitById(String visitId, d_2 continuation);
}
