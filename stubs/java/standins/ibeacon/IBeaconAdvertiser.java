/*
 * Stand-in for iBeacon devices: an iBeacon advertises its uuid, major, minor and transmit power in
 * Apple's manufacturer data (company 0x004C, type 0x02, length 0x15). This builds that advertisement
 * as a ScanResult and hands it to the BLE scans running on Robolectric's Bluetooth LE scanner (and
 * keeps it for scans started later), as a beacon in range would be heard.
 */
package standins.ibeacon;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothLeScanner;

public final class IBeaconAdvertiser {
    private IBeaconAdvertiser() {
    }

    /** The advertisement of one beacon: flags, then the iBeacon manufacturer data. */
    public static byte[] advertisement(UUID uuid, int major, int minor, int txPower) {
        ByteBuffer bytes = ByteBuffer.allocate(30);
        bytes.put(new byte[] {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15});
        bytes.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        bytes.putShort((short) major).putShort((short) minor).put((byte) txPower);
        return bytes.array();
    }

    public static ScanResult scanResult(String address, UUID uuid, int major, int minor, int rssi) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ScanRecord record = ScanRecord.parseFromBytes(advertisement(uuid, major, minor, -59));
        return new ScanResult(device, record, rssi, SystemClock.elapsedRealtimeNanos());
    }

    /** Delivers the beacon's advertisement to every running scan whose filters let it through. */
    public static ScanResult advertise(String address, UUID uuid, int major, int minor, int rssi) {
        ScanResult result = scanResult(address, uuid, major, minor, rssi);
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            ScanCallback callback = scan.scanCallback();
            if (callback != null && (scan.scanFilters() == null || scan.scanFilters().isEmpty()
                    || scan.scanFilters().stream().anyMatch((ScanFilter filter) -> filter.matches(result)))) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        return result;
    }
}
