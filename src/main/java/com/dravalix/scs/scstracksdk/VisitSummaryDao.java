package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Visit summary storage. Each operation takes its continuation last and returns an untyped Object.
 */
public abstract class VisitSummaryDao {

  public abstract Object insertSummaries(List summaryEntities, Continuation continuation);

  public abstract Object querySummary(Long summaryId, Continuation continuation);

  public abstract Object deleteSummariesBefore(long olderThan, Continuation continuation);
}
