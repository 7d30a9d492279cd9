package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Every method takes $completion last and returns Object, so callers must cast the result
 * themselves.
 */
public interface RecordDao extends RepositoryMarker {
    Object insertRecord(EventsData data, Continuation $completion);

    Object insertAll(List<EventsData> data, Continuation $completion);

    Object updateRecord(EventsData data, Continuation $completion);

    Object updateSyncStatus(int[] uids, int fromStatus, int toStatus, Continuation $completion);

    Object getPendingRecords(Continuation $completion);

    Object getByIds(int[] uids, Continuation $completion);

    Object deleteByCoolerIds(int[] cids, Continuation $completion);

    Object deleteByIds(Long[] uids, Continuation $completion);

    Object deleteAll(Continuation $completion);
}
