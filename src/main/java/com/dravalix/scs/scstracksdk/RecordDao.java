package com.dravalix.scs.scstracksdk;

import U3.d_2;

import java.util.List;

/**
 * Every method takes $completion last and returns Object, so callers must cast the result
 * themselves.
 */
public interface RecordDao extends RepositoryMarker {
    Object insertRecord(EventsData data, d_2 $completion);

    Object insertAll(List<EventsData> data, d_2 $completion);

    Object updateRecord(EventsData data, d_2 $completion);

    Object updateSyncStatus(int[] uids, int fromStatus, int toStatus, d_2 $completion);

    Object getPendingRecords(d_2 $completion);

    Object getByIds(int[] uids, d_2 $completion);

    Object deleteByCoolerIds(int[] cids, d_2 $completion);

    Object deleteByIds(Long[] uids, d_2 $completion);

    Object deleteAll(d_2 $completion);
}
