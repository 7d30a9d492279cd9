/*
 * Stand-in for a SyOS beacon (a BLE device), on Robolectric's Bluetooth shadows. It advertises under
 * manufacturer id 0x59 the frame the app parses (marker, namespace, instance, then 16 bytes holding
 * firmware version, flags, battery level and a CRC8 over them and the MAC address, encrypted with
 * the namespace key when it has one) and answers the app's GATT connection: a control
 * characteristic takes the signed 8-byte request (opcode 1 history, 2 log; count; start time in
 * seconds), and the data characteristic notifies the number of matching records, then the records,
 * newest first. Its callbacks come from its own thread, as a device's would.
 */
package standins.syos;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.SystemClock;

import com.sellavia.beaconhistory.BeaconConnectionTask;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SyosBeacon {
    private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String mac;
    private final String namespaceId;
    private final String instanceId;
    private final byte[] key;
    private final int firmwareVersion;
    private final List<byte[]> history = new ArrayList<>();
    private final List<byte[]> log = new ArrayList<>();
    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    private volatile boolean historyRead;

    /**
     * @param key the namespace's 16-byte key, or null for a device that sends in the clear
     */
    public SyosBeacon(String mac, String namespaceId, String instanceId, byte[] key, int firmwareVersion) {
        this.mac = mac;
        this.namespaceId = namespaceId;
        this.instanceId = instanceId;
        this.key = key;
        this.firmwareVersion = firmwareVersion;
    }

    /** Stores a history record (device time in seconds). */
    public SyosBeacon history(long rawTimestamp, int eventType, int value) {
        history.add(record(rawTimestamp, eventType, value));
        historyRead = false;
        return this;
    }

    /** Stores a log record (device time in seconds). */
    public SyosBeacon log(long rawTimestamp, int code, int value) {
        log.add(record(rawTimestamp, code, value));
        return this;
    }

    /** Switches the adapter on and answers GATT connections to this device from now on. */
    public SyosBeacon powerOn(Context context) {
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter.getRemoteDevice(mac)).setGattConnectionInterceptor(this::serve);
        return this;
    }

    /** Sends one advertisement to the running scans (and to scans started later). */
    public ScanResult advertise(Context context) {
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(advertisement()),
                -60, SystemClock.elapsedRealtimeNanos());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return result;
    }

    private byte[] advertisement() {
        byte[] payload = new byte[16];
        payload[0] = (byte) (firmwareVersion >> 8);
        payload[1] = (byte) firmwareVersion;
        payload[2] = (byte) (historyRead ? 1 : 0);
        payload[3] = 90;
        byte[] checked = new byte[21];
        System.arraycopy(payload, 0, checked, 0, 15);
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            checked[20 - i] = (byte) Integer.parseInt(parts[i], 16);
        }
        payload[15] = crc8(checked);
        byte[] sent = key == null ? payload : SpeckLib.apply(payload, key, true);
        ByteBuffer data = ByteBuffer.allocate(31)
                .put(new byte[]{2, 0x01, 0x06})
                .put(new byte[]{(byte) 25, (byte) 0xFF, 0x59, 0x00, 0x01})
                .put(hex(namespaceId + instanceId))
                .put(sent);
        return data.array();
    }

    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte crc8(byte[] data) {
        int crc = 0xFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x31) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return (byte) crc;
    }

    private static byte[] record(long rawTimestamp, int type, int value) {
        return ByteBuffer.allocate(8).putInt((int) rawTimestamp).put((byte) type)
                .put((byte) (value >> 16)).put((byte) (value >> 8)).put((byte) value).array();
    }

    private void serve(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(BeaconConnectionTask.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic control = new BluetoothGattCharacteristic(BeaconConnectionTask.CONTROL_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(BeaconConnectionTask.DATA_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        data.addDescriptor(new BluetoothGattDescriptor(CCC_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(control);
        service.addCharacteristic(data);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(data);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                radio.execute(() -> app.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                radio.execute(() -> app.onServicesDiscovered(g, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                radio.execute(() -> app.onDescriptorWrite(g, descriptor, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] request = characteristic.getValue().clone();
                radio.execute(() -> {
                    app.onCharacteristicWrite(g, characteristic, status);
                    for (byte[] packet : answer(request)) {
                        data.setValue(packet);
                        app.onCharacteristicChanged(g, data);
                    }
                });
            }
        });
    }

    private List<byte[]> answer(byte[] signed) {
        ByteBuffer request = ByteBuffer.wrap(key == null ? signed : SpeckLib.apply(signed, key, false));
        byte opcode = request.get();
        request.get();
        int count = request.getShort() & 0xFFFF;
        long since = request.getInt() & 0xFFFFFFFFL;
        List<byte[]> stored = opcode == 1 ? history : log;
        List<byte[]> records = new ArrayList<>();
        for (int i = stored.size() - 1; i >= 0 && (count == 0 || records.size() < count); i--) {
            if ((ByteBuffer.wrap(stored.get(i)).getInt() & 0xFFFFFFFFL) >= since) {
                records.add(stored.get(i));
            }
        }
        if (opcode == 1) {
            historyRead = true;
        }
        List<byte[]> packets = new ArrayList<>();
        packets.add(ByteBuffer.allocate(2).putShort((short) records.size()).array());
        packets.addAll(records);
        return packets;
    }
}
