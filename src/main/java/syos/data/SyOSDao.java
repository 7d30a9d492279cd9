package syos.data;

import com.dravalix.scs.assettrackle.syos.SyOSDataType;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Every call takes a Completion and returns Object, so callers must cast the result themselves.
 */
public interface SyOSDao {

    /**
     * Removes history entries older than the given timestamp.
     */
    Object deleteHistoryBefore(long beforeTimestamp, Completion continuation);

    Object deleteLogsBefore(long beforeTimestamp, Completion continuation);

    Object updateTimestamps(String macAddress, SyOSDataType type, Long timestamp, Long rawTimestamp, Completion continuation);

    Object updateTimezoneOffsets(String macAddress, SyOSDataType type, int lastScannedTimezoneOffsets, int lastScannedTimestamp, Completion continuation);

    Object upsertControllers(List controllers, Completion continuation);

    Object getLastTimestamp(SyOSDataType type, Completion continuation);
}
