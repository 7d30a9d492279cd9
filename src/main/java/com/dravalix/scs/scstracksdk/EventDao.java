package com.dravalix.scs.scstracksdk;

import U3.d_2;

/**
 * Every operation returns a plain Object and takes a trailing continuation argument. Callers must
 * cast the result, because the result types are not declared here. Several methods address rows by
 * name, others by key, and updateFlags takes a from and to range plus an enabled flag.
 */
public interface EventDao extends RepositoryMarker {
    Object findByName(String name, d_2 continuation);

    Object findByNameAndType(String name, String type, d_2 continuation);

    Object deleteByName(String name, d_2 continuation);

    Object clearAll(d_2 continuation);

    Object insertRecord(CoolerEntity coolerEntity, d_2 continuation);

    Object deleteOlderThan(long time, d_2 continuation);

    Object findByKey(String key, d_2 continuation);

    Object updateLink(String key, String link, d_2 continuation);

    Object findByKeyCached(String key, d_2 continuation);

    Object updateTimestamp(String key, long timestamp, d_2 continuation);

    Object upsertRecord(CoolerEntity coolerEntity, d_2 continuation);

    Object deleteByKey(String key, d_2 continuation);

    Object markDeleted(CoolerEntity coolerEntity, d_2 continuation);

    Object updateRecord(CoolerEntity coolerEntity, d_2 continuation);

    Object replaceRecord(CoolerEntity coolerEntity, d_2 continuation);

    Object updateCount(String key, long count, d_2 continuation);

    Object countRows(d_2 continuation);

    Object replaceByName(String name, CoolerEntity coolerEntity, d_2 continuation);

    Object loadAll(d_2 continuation);

    Object insertIfMissing(CoolerEntity coolerEntity, d_2 continuation);

    Object loadPending(d_2 continuation);

    Object updateEnabled(String key, boolean enabled, d_2 continuation);

    Object removeByName(String name, d_2 continuation);

    Object saveRecord(CoolerEntity coolerEntity, d_2 continuation);

    Object writeRecord(CoolerEntity coolerEntity, d_2 continuation);

    Object updateStatus(String key, int status, d_2 continuation);

    Object updateValue(String key, double value, long timestamp, d_2 continuation);

    Object updateEntry(CoolerEntity coolerEntity, d_2 continuation);

    Object deleteEntry(CoolerEntity coolerEntity, d_2 continuation);

    Object persistRecord(CoolerEntity coolerEntity, d_2 continuation);

    Object findByIdentity(String key, String identity, d_2 continuation);

    Object updateFlags(String key, int flags, long from, long to, boolean enabled, d_2 continuation);

    Object removeRecord(CoolerEntity coolerEntity, d_2 continuation);
}
