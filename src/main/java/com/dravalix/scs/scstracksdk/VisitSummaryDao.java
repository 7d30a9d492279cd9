package com.dravalix.scs.scstracksdk;

import U3.d_2;

import java.util.List;

/**
 * Visit summary storage. Each operation takes its continuation last and returns an untyped Object.
 */
public abstract class VisitSummaryDao {

  public abstract Object insertSummaries(List summaryEntities, d_2 continuation);

  public abstract Object querySummary(Long summaryId, d_2 continuation);

  public abstract Object deleteSummariesBefore(long olderThan, d_2 continuation);
}
