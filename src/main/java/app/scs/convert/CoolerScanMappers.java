/*
 * Copies SDK cooler-tracking and scan-state values field by field into the extension objects the
 * SDK exposes, and wraps a ConcurrentHashMap as a concurrent Set. Each mapper reads every getter
 * once into a local and passes the locals positionally to one constructor, so no state is shared
 * between calls.
 */
package app.scs.convert;

import kotlin.jvm.internal.Intrinsics;

import com.dravalix.scs.scstracksdk.CoolerProcessingStatus;
import com.dravalix.scs.scstracksdk.CoolerTrackState;
import com.dravalix.scs.scstracksdk.Scst_CoolerTrackProcessingState;
import com.dravalix.scs.scstracksdk.Scst_CoolerTrackProcessingStateExtension;
import com.dravalix.scs.scstracksdk.Scst_ScanState;
import com.dravalix.scs.scstracksdk.Scst_ScanStateExtension;
import com.dravalix.scs.scstracksdk.ScanStateExtensionImpl;
import com.dravalix.scs.scstracksdk.ScanStateInfo;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collections;
import java.util.Set;

public abstract class CoolerScanMappers {
    /**
     * The constructor takes these values in a different order from the one they are read in:
     * lastProgressWasError comes right after isCurrentlyProcessing and isCurrentlyConnected goes
     * last. Adding a field therefore means matching positions carefully.
     */
    public static final Scst_CoolerTrackProcessingStateExtension toCoolerExtension(CoolerTrackState coolerState) {
        Intrinsics.checkNotNullParameter(coolerState, "coolerState");
        String coolerName = coolerState.getCoolerName();
        String bottlerAssetName = coolerState.getBottlerAssetName();
        boolean isCurrentlyProcessing = coolerState.getIsCurrentlyProcessing();
        boolean isCurrentlyConnected = coolerState.getIsCurrentlyConnected();
        boolean lastProgressWasError = coolerState.getLastProgressWasError();
        String lastProgressMessage = coolerState.getLastProgressMessage();
        int lastProgressPercentage = coolerState.getLastProgressPercentage();
        boolean haveLocationToday = coolerState.getHaveLocationToday();
        long lastConnectionStartTime = coolerState.getLastConnectionStartTime();
        long lastProgressTime = coolerState.getLastProgressTime();
        // The processing state is not copied directly; it is looked up from the numeric code of
        // the cooler's event type.
        Scst_CoolerTrackProcessingState processingState = Scst_CoolerTrackProcessingState.Companion.fromValue(coolerState.getEventTypeId().getCode());
        return new CoolerProcessingStatus(coolerName, bottlerAssetName, isCurrentlyProcessing, lastProgressWasError, lastProgressMessage, lastProgressPercentage, haveLocationToday, lastConnectionStartTime, lastProgressTime, processingState, isCurrentlyConnected);
    }

    /**
     * Unlike the cooler mapper, this one passes its ten values in the same order they are read.
     */
    public static final Scst_ScanStateExtension toScanExtension(ScanStateInfo scanState) {
        Intrinsics.checkNotNullParameter(scanState, "scanState");
        Scst_ScanState state = scanState.getScanState();
        boolean isHoldOffActivated = scanState.isHoldOffActivated();
        long nextValidConnectionTime = scanState.getNextValidConnectionTime();
        boolean isBackgroundScan = scanState.isBackgroundScan();
        boolean isBackgroundFilterDisabled = scanState.getBackgroundFilterDisabled();
        boolean isScanAnytime = scanState.isScanAnytime();
        boolean isCurrentTimeValid = scanState.isCurrentTimeValid();
        long nextScanTime = scanState.getNextScanTime();
        long wakeUpWaitTime = scanState.getWakeUpWaitTime();
        boolean isError = scanState.isError();
        return new ScanStateExtensionImpl(state, isHoldOffActivated, nextValidConnectionTime, isBackgroundScan, isBackgroundFilterDisabled, isScanAnytime, isCurrentTimeValid, nextScanTime, wakeUpWaitTime, isError);
    }

    /**
     * The returned Set is a live view backed by the given map: adding an element stores it as a
     * key mapped to Boolean.TRUE, and its concurrency comes from ConcurrentHashMap.
     * Collections.newSetFromMap requires the map to be empty and throws IllegalArgumentException
     * otherwise.
     */
    public static final <T> Set<T> newConcurrentSet(ConcurrentHashMap<T, Boolean> concurrentHashMap) {
        Intrinsics.checkNotNullParameter(concurrentHashMap, "<this>");
        Set keySet = Collections.newSetFromMap(concurrentHashMap);
        Intrinsics.checkNotNullExpressionValue(keySet, "newSetFromMap(this)");
        return keySet;
    }
}
