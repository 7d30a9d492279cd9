package com.sellavia.beaconhistory;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.zaldaro.utils.EncryptionManager;
import com.zaldaro.utils.SyncGatt;
import com.zaldaro.utils.SyosDescriptor;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One connection to a beacon: runs every task the callback hands out, then disconnects.
 */
public class BeaconConnectionTask implements Runnable {
    public static final UUID SERVICE_UUID = UUID.fromString("a4b1e001-7f33-4c9e-9a0e-5f0d1c2b3a40");
    public static final UUID CONTROL_UUID = UUID.fromString("a4b1e002-7f33-4c9e-9a0e-5f0d1c2b3a40");
    public static final UUID DATA_UUID = UUID.fromString("a4b1e003-7f33-4c9e-9a0e-5f0d1c2b3a40");
    private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long PACKET_TIMEOUT_MS = 10000;

    public interface Callback {
        DownloadTask getNextTask();

        void onConnectionStarted();

        void onLogMessage(String message);

        void onDownloadComplete();

        void onDownloadError(Exception e);
    }

    private final SyosDescriptor descriptor;
    private final EncryptionManager encManager;
    private final Context ctx;
    private final String mac;
    private final Callback callback;
    private final BlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();
    private volatile SyncGatt gatt;
    private volatile Thread worker;
    private volatile boolean interrupted;

    public BeaconConnectionTask(SyosDescriptor descriptor, EncryptionManager encManager, Context ctx, String mac, Callback callback) {
        this.descriptor = descriptor;
        this.encManager = encManager;
        this.ctx = ctx;
        this.mac = mac;
        this.callback = callback;
    }

    @Override
    public void run() {
        worker = Thread.currentThread();
        callback.onConnectionStarted();
        gatt = new SyncGatt(ctx, mac, new BluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                if (DATA_UUID.equals(characteristic.getUuid())) {
                    packets.add(characteristic.getValue());
                }
            }
        });
        try {
            if (interrupted) {
                throw new Exception("Interrupted");
            }
            callback.onLogMessage("Connecting");
            gatt.connect();
            gatt.discoverServices();
            BluetoothGattService service = gatt.getGatt().getService(SERVICE_UUID);
            if (service == null) {
                throw new Exception("SyOS service not found");
            }
            BluetoothGattCharacteristic control = service.getCharacteristic(CONTROL_UUID);
            BluetoothGattCharacteristic data = service.getCharacteristic(DATA_UUID);
            gatt.getGatt().setCharacteristicNotification(data, true);
            BluetoothGattDescriptor ccc = data.getDescriptor(CCC_UUID);
            ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(ccc);
            callback.onLogMessage("Connected");

            DownloadTask task;
            while ((task = callback.getNextTask()) != null) {
                packets.clear();
                control.setValue(encManager.signData(descriptor, task.start()));
                gatt.writeCharacteristic(control);
                boolean done = false;
                while (!done) {
                    byte[] packet = packets.poll(PACKET_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    if (packet == null) {
                        throw new Exception("No data from device");
                    }
                    done = task.onPacket(packet);
                }
            }
            callback.onDownloadComplete();
        } catch (Exception e) {
            callback.onDownloadError(e);
        } finally {
            try {
                gatt.disconnect();
            } catch (Exception ignored) {
            }
            gatt.close();
            // The executor's thread runs later connections: it must not keep an interrupt.
            worker = null;
            Thread.interrupted();
        }
    }

    public void interrupt() {
        interrupted = true;
        SyncGatt current = gatt;
        if (current != null) {
            current.interrupt();
        }
        Thread thread = worker;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
