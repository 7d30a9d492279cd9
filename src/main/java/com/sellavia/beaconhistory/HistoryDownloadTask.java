package com.sellavia.beaconhistory;

public class HistoryDownloadTask extends DownloadTask<HistoryItem> {
    public interface Callback extends DownloadTask.Callback<HistoryItem> {
    }

    public HistoryDownloadTask(Integer count, Long unixtime, Callback callback) {
        super(count, unixtime, callback);
    }

    @Override
    protected byte getOpcode() {
        return 0x01;
    }

    @Override
    protected HistoryItem createItem(byte[] record) {
        return new HistoryItem(record);
    }
}
