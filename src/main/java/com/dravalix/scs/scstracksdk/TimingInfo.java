/*
 * Mutable holder for one timed span: an id, start and end times, a count, and an elapsed value
 * that is set separately.
 */
package com.dravalix.scs.scstracksdk;

public final class TimingInfo {
    /**
     * Not computed from startTime and endTime; it stays 0 until setElapsed is called.
     */
    private long elapsed;
    private long endTime;
    private int count;
    private int id;
    private long startTime;

    public TimingInfo(int id, long startTime, long endTime, int count) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.count = count;
        this.id = id;
    }

    public final int getCount() {
        return this.count;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final long getElapsed() {
        return this.elapsed;
    }

    public final int getId() {
        return this.id;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }
}
