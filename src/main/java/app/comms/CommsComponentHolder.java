/*
 * Process-wide holder for one SdkComponent, reached through the singleton INSTANCE. Reads return
 * null until the setter has run, and each later set replaces the stored value for every caller.
 */
package app.comms;

import kotlin.jvm.internal.Intrinsics;

import com.dravalix.scs.scscommunicationsdk.SdkComponent;

public final class CommsComponentHolder {

    private static SdkComponent commsComponent = null;

    public static final CommsComponentHolder INSTANCE = new CommsComponentHolder();
    private CommsComponentHolder() {
        super();
    }

    public final void setCommsComponent(SdkComponent commsComponent) {
        Intrinsics.checkNotNullParameter(commsComponent, "commsComponent");
        CommsComponentHolder.commsComponent = commsComponent;
    }

    public final SdkComponent getCommsComponent() {
        return commsComponent;
    }
}
