package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

public abstract class LogDao {
    public abstract Object deleteAllLogs(Continuation continuation);

    public abstract Object deleteLogsBefore(long time, Continuation continuation);

    /**
     * This is the only method here that takes no Continuation and returns a plain long.
     */
    public abstract long getLogCount();

    public abstract Object insertLog(LogEntry logEntry, Continuation continuation);

    public abstract Object loadLogs(Continuation continuation);
}
