/*
 * Immutable block of event data with its header details: start address, raw timestamp, status,
 * protocol version, CRC, error flags and read-progress flags. equals and hashCode use only the
 * start address, so two blocks from the same address are equal whatever their contents.
 * toJsonObject serialises part of the block, with the event bytes as Base64, and toString lists
 * the header fields without the data.
 */
package scs.cooler;

import android.util.Base64;

import com.dravalix.scs.scscommunicationsdk.SCSEventBlock;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import logging.AppLog;
public final class EventBlock implements SCSEventBlock {
    private final int startAddress;
    private final long rawTimestamp;
    private final int status;
    private final int protocolVersion;
    private final int dataCrc;
    private final boolean crcError;
    private final boolean headerClockError;
    private final byte[] eventData;
    private final boolean isFirstBlockToRead;
    private final boolean dataChangedDuringRead;
    private final boolean downloadComplete;

    public EventBlock(int startAddress, long rawTimestamp, int status, int protocolVersion, int dataCrc, boolean crcError, boolean headerClockError, byte[] eventData, boolean isFirstBlockToRead, boolean dataChangedDuringRead, boolean downloadComplete) {
        Intrinsics.checkNotNullParameter(eventData, "eventData");

        this.startAddress = startAddress;
        this.rawTimestamp = rawTimestamp;
        this.status = status;
        this.protocolVersion = protocolVersion;
        this.dataCrc = dataCrc;
        this.crcError = crcError;
        this.headerClockError = headerClockError;
        // The array is kept as given rather than copied, so later changes made by the caller show
        // up in the JSON output.
        this.eventData = eventData;
        this.isFirstBlockToRead = isFirstBlockToRead;
        this.dataChangedDuringRead = dataChangedDuringRead;
        this.downloadComplete = downloadComplete;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || !Intrinsics.areEqual(EventBlock.class, o.getClass())) {
            return false;
        }

        final EventBlock that = (EventBlock) o;

        // Contents are ignored, so a re-read block with new data still matches the earlier one in
        // sets and maps.
        return startAddress == that.startAddress;
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public int hashCode() {
        return startAddress;
    }

    @Override
    public JSONObject toJsonObject() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.putOpt("address", this.startAddress);
            jsonObject.putOpt("crcError", this.crcError);
            jsonObject.putOpt("headerClockError", this.headerClockError);
            jsonObject.put("rawTimestamp", this.rawTimestamp);
            jsonObject.put("status", getStatus());
            jsonObject.putOpt("data", Base64.encodeToString(this.eventData, Base64.NO_WRAP));
        } catch (JSONException exception) {
            AppLog.INSTANCE.error(exception);
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        return "SCSEventBlock{" +
                "startAddress=" + this.startAddress +
                ", rawTimestamp=" + this.rawTimestamp +
                ", status=" + getStatus() +
                ", protocolVersion=" + this.protocolVersion +
                ", dataCrc=" + this.dataCrc +
                ", crcError=" + this.crcError +
                ", headerClockError=" + this.headerClockError +
                ", isFirstBlockToRead=" + this.isFirstBlockToRead +
                ", dataChangedDuringRead=" + this.dataChangedDuringRead +
                ", downloadComplete=" + this.downloadComplete +
                '}';
    }
}
