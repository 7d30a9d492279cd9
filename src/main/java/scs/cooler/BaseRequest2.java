/*
 * Static setters that each overwrite one field of a CoolerImpl from outside it, so executors, a
 * data source, a copier and a verifier can be injected; no value is null-checked.
 */
package scs.cooler;

import app.comms.ItemDataSource;

public abstract class BaseRequest2 {
    public static void setIdentifierState(CoolerImpl cooler, AppExecutors val) {
        cooler.appExecutors = val;
    }

    public static void setHandshakeState(CoolerImpl cooler, ItemDataSource val) {
        cooler.decoder = val;
    }

    public static void setLinkState(CoolerImpl cooler, AssetCopier val) {
        cooler.coolerSettings = val;
    }

    public static void setSessionState(CoolerImpl cooler, AssetVerifier val) {
        cooler.securityUtils = val;
    }
}
