package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import com.dravalix.scs.scscommunicationsdk.SCSBeaconConfiguration;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics;
import com.dravalix.scs.scscommunicationsdk.SCSCoolerInfo;

/**
 * Each method is a Kotlin suspend function seen from Java. The final Continuation resumes the
 * caller, and the returned Object is either the result or the coroutine suspension marker.
 */
public interface CoolerTracksService extends AbstractSdkBase {
    /**
     * The password arrives as a char array, which the caller can overwrite once this returns.
     */
    public abstract Object authenticate(char[] password, RegisterMapping registerMapping, Continuation $completion);

    public abstract Object clearAll(Continuation $completion);

    public abstract Object clearSettings(MultiBottlerSettingsRepository locator, Continuation $completion);

    public abstract Object countCoolers(Continuation $completion);

    public abstract Object deleteSettings(MultiBottlerSettingsRepository locator, Continuation $completion);

    public abstract Object findCoolerByName(String name, Continuation $completion);

    public abstract Object loadAllCoolers(Continuation $completion);

    public abstract Object readSettings(MultiBottlerSettingsRepository locator, Continuation $completion);

    public abstract Object saveBeaconConfiguration(SCSBeaconConfiguration beaconConfiguration, long timestamp, Continuation $completion);

    public abstract Object saveCoolerInfo(SCSCoolerInfo coolerInfo, long timestamp, String value, Continuation $completion);

    public abstract Object saveEventsAndStatistics(SCSCoolerEventsAndStatistics eventsAndStatistics, long timestamp, Continuation $completion);

    /**
     * This variant saves a single register by name and value. The other save methods take whole
     * SCS communication objects.
     */
    public abstract Object saveRegister(String name, String value, long timestamp, Continuation $completion);

    public abstract Object storeEventsAndStatistics(SCSCoolerEventsAndStatistics eventsAndStatistics, long timestamp, Continuation $completion);

    public abstract Object storeRecord(EventsData eventsData, Continuation $completion);

    public abstract Object syncAll(Continuation $completion);

    public abstract Object updateCoolerInfo(SCSCoolerInfo coolerInfo, long timestamp, Continuation $completion);
}
