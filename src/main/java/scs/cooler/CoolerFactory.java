/*
 * Builds a CoolerImpl for a Bluetooth device. It resolves a decoder from the shared comms
 * component and forwards every other argument unchanged.
 */
package scs.cooler;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import app.comms.CommsComponentHolder;
import com.dravalix.scs.scscommunicationsdk.SdkComponent;
import kotlin.jvm.internal.Intrinsics;

public class CoolerFactory {
    /**
     * The non-null checks cover the manager, context, device, rename, filter, bottler settings and
     * device name; coolerIdentifierUpdate is not checked and may be null.
     */
    public CoolerImpl createCooler(Callback bleConnectionManager, Context context, BluetoothDevice device, int i, String coolerRename, String connectionFilter, boolean z, BottlerGroup bottlerSettings, boolean z2, boolean z3, boolean z4, boolean z5, boolean z6, CoolerIdentifierUpdate coolerIdentifierUpdate, boolean z7, int i2, String deviceName, boolean z8, boolean z9) {
        Intrinsics.checkNotNullParameter(bleConnectionManager, "bleConnectionManager");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(coolerRename, "coolerRename");
        Intrinsics.checkNotNullParameter(connectionFilter, "connectionFilter");
        Intrinsics.checkNotNullParameter(bottlerSettings, "bottlerSettings");
        Intrinsics.checkNotNullParameter(deviceName, "deviceName");
        SdkComponent commsComponent = CommsComponentHolder.INSTANCE.getCommsComponent();
        // With no comms component registered, CoolerImpl gets null as its first argument; note
        // that z8 and z9 are passed before i2 and deviceName, a different order from this method's
        // parameters.
        return new CoolerImpl(commsComponent != null ? commsComponent.handleRequest(new DecoderModule()) : null, bleConnectionManager, context, device, i, coolerRename, connectionFilter, z, bottlerSettings, z2, z3, z4, z5, z6, coolerIdentifierUpdate, z7, z8, z9, i2, deviceName);
    }
}
