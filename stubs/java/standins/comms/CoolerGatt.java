/*
 * Stand-in link to a BLE cooler: Robolectric's BluetoothGatt shadow, with the GATT operations of a
 * connection to a CoolerStandIn handed to that cooler and answered through the app's
 * BluetoothGattCallback on the main looper, as the Bluetooth stack would. Connections to other
 * devices behave as Robolectric's own shadow. Listed in src/test/resources/robolectric.properties.
 */
package standins.comms;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.List;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

@Implements(BluetoothGatt.class)
public class CoolerGatt extends ShadowBluetoothGatt {
    CoolerStandIn cooler;
    BluetoothGatt gatt;

    @Implementation
    @Override
    protected boolean discoverServices() {
        if (cooler == null) {
            return super.discoverServices();
        }
        cooler.post(() -> getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS));
        return true;
    }

    @Implementation
    @Override
    protected List<BluetoothGattService> getServices() {
        return cooler == null ? super.getServices() : cooler.services();
    }

    @Implementation
    @Override
    protected BluetoothGattService getService(UUID uuid) {
        if (cooler == null) {
            return super.getService(uuid);
        }
        for (BluetoothGattService service : cooler.services()) {
            if (service.getUuid().equals(uuid)) {
                return service;
            }
        }
        return null;
    }

    @Implementation
    @Override
    protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        return cooler != null || super.setCharacteristicNotification(characteristic, enable);
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        if (cooler == null) {
            return super.writeDescriptor(descriptor);
        }
        cooler.post(() -> getGattCallback().onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_SUCCESS));
        return true;
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (cooler == null) {
            return super.readCharacteristic(characteristic);
        }
        cooler.post(() -> {
            characteristic.setValue(cooler.read(characteristic.getUuid()));
            getGattCallback().onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (cooler == null) {
            return super.writeCharacteristic(characteristic);
        }
        byte[] value = characteristic.getValue().clone();
        cooler.post(() -> {
            getGattCallback().onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
            cooler.write(characteristic.getUuid(), value);
        });
        return true;
    }

    /** The cooler's notification of a new value. */
    void notifyChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }

    @Implementation
    @Override
    protected void disconnect() {
        if (cooler == null) {
            super.disconnect();
            return;
        }
        cooler.post(() -> getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
    }

    @Implementation
    @Override
    protected void close() {
        super.close();
        if (cooler != null) {
            cooler.closed(this);
        }
    }
}
