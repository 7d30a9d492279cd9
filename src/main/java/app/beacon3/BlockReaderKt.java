/*
 * Drives a block-by-block read of cooler event data over a CoolerConnection. The current block is
 * the connection's stats downloader: setCurrentBlock installs it, startReading issues the address
 * read for its payload, and readNextBlock walks the stale-event list, reporting progress before
 * each read and requesting a block header once the list is exhausted. parseHeader fills whichever
 * block is current. setCurrentBlock and startReading both lock the connection, so a block swap
 * never interleaves with read setup.
 */
package app.beacon3;

import kotlin.Unit;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes;

import kotlin.collections.CollectionsKt;

import app.comms.ResourceIds;

import scs.cooler.ByteUtils;
import scs.cooler.DeviceState;
import scs.cooler.PollBuffer;
import scs.cooler.ThreadInfo;

import timber.log.Timber;

public abstract class BlockReaderKt {

    // Header: timestamp at offset 4, count at 8; size at 10 and mode at 12 from product version 17 on
    public static final void parseHeader(CoolerConnection coolerConnection, byte[] header) {
        Intrinsics.checkNotNullParameter(coolerConnection, "<this>");
        if (header == null) {
            return;
        }
        // Each field below fetches the downloader again and is skipped when no block is current; a
        // null header has already returned without touching it.
        PollBuffer statsDownloader = coolerConnection.getStatsDownloader();
        if (statsDownloader != null) {
            statsDownloader.setExtraData(header);
        }
        PollBuffer statsDownloader2 = coolerConnection.getStatsDownloader();
        if (statsDownloader2 != null) {
            statsDownloader2.setTimestamp(ByteUtils.Instance.readUInt32LE(header, 4));
        }
        PollBuffer statsDownloader3 = coolerConnection.getStatsDownloader();
        if (statsDownloader3 != null) {
            statsDownloader3.setCount(ByteUtils.Instance.readUInt16LE(header, 8));
        }
        // Older protocol versions leave size and mode as the block already held them.
        if (coolerConnection.getProduct().getProtocolVersion() >= 17) {
            PollBuffer statsDownloader4 = coolerConnection.getStatsDownloader();
            if (statsDownloader4 != null) {
                statsDownloader4.setSize(ByteUtils.Instance.readUInt16LE(header, 10));
            }
            PollBuffer statsDownloader5 = coolerConnection.getStatsDownloader();
            if (statsDownloader5 != null) {
                statsDownloader5.setMode(ByteUtils.Instance.readUInt16LE(header, 12));
            }
        }
    }

    public static final void setCurrentBlock(CoolerConnection coolerConnection, PollBuffer pollBuffer) {
        Intrinsics.checkNotNullParameter(coolerConnection, "<this>");
        Intrinsics.checkNotNullParameter(pollBuffer, "eventBlock");
        synchronized (coolerConnection) {
            coolerConnection.setStatsDownloader(pollBuffer);
            Unit unit = Unit.INSTANCE;
        }
    }

    public static final void startReading(CoolerConnection coolerConnection) {
        Intrinsics.checkNotNullParameter(coolerConnection, "<this>");
        synchronized (coolerConnection) {
            Timber.Forest logger = Timber.Forest;
            PollBuffer statsDownloader = coolerConnection.getStatsDownloader();
            logger.i(
                "Start reading current: %s. FastMode: %s on %s",
                statsDownloader != null ? Integer.valueOf(statsDownloader.getCapacity()) : null,
                coolerConnection.isReconnectFlag(),
                ThreadInfo.instance.describe()
            );
            PollBuffer statsDownloader2 = coolerConnection.getStatsDownloader();
            if (statsDownloader2 != null) {
                // The block's capacity serves as its start address, as in the header read at the
                // end of readNextBlock; the payload starts 16 bytes later, e.g. 1000 gives 1016.
                coolerConnection.getDataCounter().set(statsDownloader2.getCapacity() + 16);
                // A pending size below 16 makes this length negative and the allocation throws.
                statsDownloader2.setData(new byte[coolerConnection.getPendingSize() - 16]);
                // Reconnect mode fetches the whole payload at once: pendingSize 256 with the
                // counter 16 past capacity asks for 240 bytes; otherwise only 16 bytes are
                // requested.
                if (coolerConnection.isReconnectFlag()) {
                    CoolerConnectionHelper.readSCSAssetTrackAddress(coolerConnection, coolerConnection.getDataCounter().get(), coolerConnection.getPendingSize() - (coolerConnection.getDataCounter().get() - statsDownloader2.getCapacity()), false);
                } else {
                    CoolerConnectionHelper.readSCSAssetTrackAddress(coolerConnection, coolerConnection.getDataCounter().get(), 16, false);
                }
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    public static final void readNextBlock(CoolerConnection coolerConnection) {
        Intrinsics.checkNotNullParameter(coolerConnection, "<this>");
        // If the current block is absent, indexOf is -1 and the first stale event becomes next; an
        // empty list skips to the final branch, where get(0) throws.
        int indexOf = CollectionsKt.indexOf(coolerConnection.getStaleEvents(), coolerConnection.getStatsDownloader());
        if (indexOf < coolerConnection.getStaleEvents().size() - 1) {
            setCurrentBlock(coolerConnection, coolerConnection.getStaleEvents().get(indexOf + 1));
            // Numbering skips the first mtuSize entries: 5 stale events, mtuSize 1 and current
            // index 1 give next index 2, block 2 of 4, and progress 2*80/5+20 = 52 by integer
            // division.
            int mtuSize = indexOf - coolerConnection.getMtuSize();
            int blockNumber = mtuSize + 2;
            int size = coolerConnection.getStaleEvents().size() - coolerConnection.getMtuSize();
            // Progress starts at 20 and the remaining 80 are shared out over the blocks
            coolerConnection.setStatsCount((int) (float) (((blockNumber * 80) / (size + 1)) + 20));
            SCSCoolerEventTypes eventType = SCSCoolerEventTypes.READING_BLOCK;
            Context context = (Context) coolerConnection.getContextRef().get();
            String label;
            // A released context or a missing string leaves an empty label.
            if (context == null || (label = context.getString(ResourceIds.readingBlockLabel)) == null) {
                label = "";
            }
            CoolerConnectionHelper.reportProgress(coolerConnection, eventType, label + " " + blockNumber + " of " + size, coolerConnection.getStatsCount());
            startReading(coolerConnection);
            return;
        }
        // After the last block, reading stops and 16 header bytes are requested at the first stale
        // event's capacity.
        coolerConnection.setCurrentlyReading(false);
        coolerConnection.getTrackRequest().setState(DeviceState.ReadBlockHeaderCallback);
        CoolerConnectionHelper.readSCSAssetTrackAddress(coolerConnection, coolerConnection.getStaleEvents().get(0).getCapacity(), 16, false);
    }
}
