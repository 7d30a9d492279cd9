package com.dravalix.scs.scstracksdk;

import U3.d_2;

public abstract class LogDao {
    public abstract Object deleteAllLogs(d_2 continuation);

    public abstract Object deleteLogsBefore(long time, d_2 continuation);

    /**
     * This is the only method here that takes no d_2 and returns a plain long.
     */
    public abstract long getLogCount();

    public abstract Object insertLog(LogEntry logEntry, d_2 continuation);

    public abstract Object loadLogs(d_2 continuation);
}
