package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

/**
 * Every operation returns a plain Object and takes a trailing continuation argument. Callers must
 * cast the result, because the result types are not declared here. Several methods address rows by
 * name, others by key, and updateFlags takes a from and to range plus an enabled flag.
 */
public interface EventDao extends RepositoryMarker {
    Object findByName(String name, Continuation continuation);

    Object findByNameAndType(String name, String type, Continuation continuation);

    Object deleteByName(String name, Continuation continuation);

    Object clearAll(Continuation continuation);

    Object insertRecord(CoolerEntity coolerEntity, Continuation continuation);

    Object deleteOlderThan(long time, Continuation continuation);

    Object findByKey(String key, Continuation continuation);

    Object updateLink(String key, String link, Continuation continuation);

    Object findByKeyCached(String key, Continuation continuation);

    Object updateTimestamp(String key, long timestamp, Continuation continuation);

    Object upsertRecord(CoolerEntity coolerEntity, Continuation continuation);

    Object deleteByKey(String key, Continuation continuation);

    Object markDeleted(CoolerEntity coolerEntity, Continuation continuation);

    Object updateRecord(CoolerEntity coolerEntity, Continuation continuation);

    Object replaceRecord(CoolerEntity coolerEntity, Continuation continuation);

    Object updateCount(String key, long count, Continuation continuation);

    Object countRows(Continuation continuation);

    Object replaceByName(String name, CoolerEntity coolerEntity, Continuation continuation);

    Object loadAll(Continuation continuation);

    Object insertIfMissing(CoolerEntity coolerEntity, Continuation continuation);

    Object loadPending(Continuation continuation);

    Object updateEnabled(String key, boolean enabled, Continuation continuation);

    Object removeByName(String name, Continuation continuation);

    Object saveRecord(CoolerEntity coolerEntity, Continuation continuation);

    Object writeRecord(CoolerEntity coolerEntity, Continuation continuation);

    Object updateStatus(String key, int status, Continuation continuation);

    Object updateValue(String key, double value, long timestamp, Continuation continuation);

    Object updateEntry(CoolerEntity coolerEntity, Continuation continuation);

    Object deleteEntry(CoolerEntity coolerEntity, Continuation continuation);

    Object persistRecord(CoolerEntity coolerEntity, Continuation continuation);

    Object findByIdentity(String key, String identity, Continuation continuation);

    Object updateFlags(String key, int flags, long from, long to, boolean enabled, Continuation continuation);

    Object removeRecord(CoolerEntity coolerEntity, Continuation continuation);
}
