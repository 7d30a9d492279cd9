package com.sellavia.beaconhistory;

public class LogDownloadTask extends DownloadTask<LogItem> {
    public interface Callback extends DownloadTask.Callback<LogItem> {
    }

    public LogDownloadTask(Integer count, Long unixtime, Callback callback) {
        super(count, unixtime, callback);
    }

    @Override
    protected byte getOpcode() {
        return 0x02;
    }

    @Override
    protected LogItem createItem(byte[] record) {
        return new LogItem(record);
    }
}
