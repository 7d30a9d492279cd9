package com.sellavia.beaconhistory;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * One download over an open beacon connection. The request (8 bytes: opcode, 0, count as 2 bytes,
 * start time in seconds as 4 bytes, big-endian; 0 means no limit) is signed and written to the
 * control characteristic. The device answers on the data characteristic with a header holding
 * the number of records (2 bytes), then that many records, newest first.
 */
public abstract class DownloadTask<T extends HistoryItem> {
    public interface Callback<T> {
        void onDownloadStarted();

        void onDownloadProgress(int progress, int runs);

        void onDownloadComplete(ArrayList<T> items, T firstItem);

        void onLogMessage(String message);
    }

    private final Integer count;
    private final Long unixtime;
    private final Callback<T> callback;
    private final ArrayList<T> items = new ArrayList<>();
    private int total = -1;

    /**
     * @param count    how many of the newest records to read, or null for all
     * @param unixtime read records from this time on (milliseconds), or null for all
     */
    protected DownloadTask(Integer count, Long unixtime, Callback<T> callback) {
        this.count = count;
        this.unixtime = unixtime;
        this.callback = callback;
    }

    protected abstract byte getOpcode();

    protected abstract T createItem(byte[] record);

    byte[] start() {
        items.clear();
        total = -1;
        callback.onDownloadStarted();
        return ByteBuffer.allocate(8)
                .put(getOpcode())
                .put((byte) 0)
                .putShort((short) (count != null ? count : 0))
                .putInt((int) (unixtime != null ? unixtime / 1000L : 0L))
                .array();
    }

    /**
     * Takes one packet from the device; true once the last record has arrived.
     */
    boolean onPacket(byte[] packet) {
        if (total < 0) {
            total = ByteBuffer.wrap(packet).getShort() & 0xFFFF;
        } else {
            items.add(createItem(packet));
        }
        callback.onDownloadProgress(total == 0 ? 100 : items.size() * 100 / total, items.size());
        callback.onLogMessage(String.format(Locale.US, "Downloaded %d of %d items", items.size(), total));
        if (items.size() < total) {
            return false;
        }
        // The newest record came first; with none, a zero record stands for it.
        T newest = items.isEmpty() ? createItem(new byte[HistoryItem.RECORD_LENGTH]) : items.get(0);
        ArrayList<T> oldestFirst = new ArrayList<>(items);
        Collections.reverse(oldestFirst);
        callback.onDownloadComplete(oldestFirst, newest);
        return true;
    }
}
