package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

/**
 * Same shape as EventDao: Object results and a trailing continuation on every call.
 */
public interface ReportDao extends RepositoryMarker {
    Object clearReports(Continuation continuation);

    Object getAllReports(Continuation continuation);

    Object getReport(Continuation continuation);

    Object saveReport(LogItemEntity logItemEntity, Continuation continuation);
}
