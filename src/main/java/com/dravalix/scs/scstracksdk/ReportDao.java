package com.dravalix.scs.scstracksdk;

import U3.d_2;

/**
 * Same shape as EventDao: Object results and a trailing continuation on every call.
 */
public interface ReportDao extends RepositoryMarker {
    Object clearReports(d_2 continuation);

    Object getAllReports(d_2 continuation);

    Object getReport(d_2 continuation);

    Object saveReport(LogItemEntity logItemEntity, d_2 continuation);
}
