package com.sellavia.beaconhistory;

/**
 * One entry of a device's log; same record layout as HistoryItem, the event type being the log
 * code.
 */
public class LogItem extends HistoryItem {
    public LogItem(byte[] record) {
        super(record);
    }
}
