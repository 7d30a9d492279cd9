/*
 * Holds one Bluetooth scan result and carries it between Android components as a Parcelable.
 * writeToParcel and ParcelCreator.createFromParcel must agree on one field order: device, name,
 * rssi, scan time, valid flag, bottler id, then update flag, with each boolean sent as an int. The
 * time pattern and its formatter are not parceled; the constructor rebuilds them. They serve only
 * toString and play no part in equality or hashing.
 */
package scs.cooler;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.dravalix.scs.scscommunicationsdk.SCSScannedBluetoothDevice;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class ScannedBluetoothDevice implements SCSScannedBluetoothDevice {
    public static final Parcelable.Creator<ScannedBluetoothDevice> CREATOR = new ParcelCreator();
    private final BluetoothDevice bluetoothDevice;
    private final String bluetoothDeviceName;
    private final int rssi;
    private final long scannedTime;
    private final String timeFormat;
    private final SimpleDateFormat timeFormatter;
    private final boolean valid;
    private final int bottlerId;
    private final boolean identifierUpdateRequired;

    public static final class ParcelCreator implements Parcelable.Creator<ScannedBluetoothDevice> {
        @Override
        public final ScannedBluetoothDevice createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads must follow writeToParcel's order exactly. A null device or name read back
            // here fails the constructor's null checks.
            Parcelable parcelable = parcel.readParcelable(ScannedBluetoothDevice.class.getClassLoader());
            String readString = parcel.readString();
            int readInt = parcel.readInt();
            long readLong = parcel.readLong();
            boolean z = false;
            // Any nonzero int reads as true, which matches the 1 and 0 that writeToParcel stores.
            boolean z2 = parcel.readInt() != 0;
            int readInt2 = parcel.readInt();
            if (parcel.readInt() != 0) {
                z = true;
            }
            return new ScannedBluetoothDevice((BluetoothDevice) parcelable, readString, readInt, readLong, z2, readInt2, z);
        }

        @Override
        public final ScannedBluetoothDevice[] newArray(int size) {
            return new ScannedBluetoothDevice[size];
        }
    }

    /**
     * Only the device and the name are null-checked. rssi, the time and the ids are stored as
     * passed, with no range checks.
     */
    public ScannedBluetoothDevice(BluetoothDevice bluetoothDevice, String bluetoothDeviceName, int rssi, long scannedTime, boolean valid, int bottlerId, boolean identifierUpdateRequired) {
        Intrinsics.checkNotNullParameter(bluetoothDevice, "bluetoothDevice");
        Intrinsics.checkNotNullParameter(bluetoothDeviceName, "bluetoothDeviceName");
        this.bluetoothDevice = bluetoothDevice;
        this.bluetoothDeviceName = bluetoothDeviceName;
        this.rssi = rssi;
        this.scannedTime = scannedTime;
        this.valid = valid;
        this.bottlerId = bottlerId;
        this.identifierUpdateRequired = identifierUpdateRequired;
        this.timeFormat = "HH:mm:ss.SSS";
        this.timeFormatter = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
    }

    @Override
    public final int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ScannedBluetoothDevice)) {
            return false;
        }
        ScannedBluetoothDevice scannedBluetoothDevice = (ScannedBluetoothDevice) other;
        return Intrinsics.areEqual(this.bluetoothDevice, scannedBluetoothDevice.bluetoothDevice) && Intrinsics.areEqual(this.bluetoothDeviceName, scannedBluetoothDevice.bluetoothDeviceName) && this.rssi == scannedBluetoothDevice.rssi && this.scannedTime == scannedBluetoothDevice.scannedTime && this.valid == scannedBluetoothDevice.valid && this.bottlerId == scannedBluetoothDevice.bottlerId && this.identifierUpdateRequired == scannedBluetoothDevice.identifierUpdateRequired;
    }

    @Override
    public final BluetoothDevice getBluetoothDevice() {
        return this.bluetoothDevice;
    }

    @Override
    public final String getBluetoothDeviceName() {
        return this.bluetoothDeviceName;
    }

    @Override
    public final int getBottlerId() {
        return this.bottlerId;
    }

    @Override
    public final boolean getIdentifierUpdateRequired() {
        return this.identifierUpdateRequired;
    }

    @Override
    public final int getRssi() {
        return this.rssi;
    }

    @Override
    public final long getScannedTime() {
        return this.scannedTime;
    }

    public final int hashCode() {
        // Multiplies by 31 between each of the seven fields that equals compares. Booleans count
        // as 1 or 0 and the time goes through Long.hashCode, so equal objects hash alike.
        int hashCode = ((((this.bluetoothDevice.hashCode() * 31) + this.bluetoothDeviceName.hashCode()) * 31) + this.rssi) * 31;
        return ((((((hashCode + Long.hashCode(this.scannedTime)) * 31) + (this.valid ? 1 : 0)) * 31) + this.bottlerId) * 31) + (this.identifierUpdateRequired ? 1 : 0);
    }

    @Override
    public final boolean isValid() {
        return this.valid;
    }

    @Override
    public final String toString() {
        BluetoothDevice bluetoothDevice = getBluetoothDevice();
        int rssi = getRssi();
        // SimpleDateFormat treats the Long as epoch milliseconds and prints only the time of day
        // in the default time zone. For example, 3723004 ms prints as 01:02:03.004 in UTC.
        String format = this.timeFormatter.format(Long.valueOf(getScannedTime()));
        boolean isValid = isValid();
        String bluetoothDeviceName = getBluetoothDeviceName();
        // bottlerId and identifierUpdateRequired are left out of this text.
        return "SCSScannedBluetoothDeviceImpl{bluetoothDevice=" + bluetoothDevice + ", rssi=" + rssi + ", scannedTime=" + format + ", isValidSCSCooler=" + isValid + ", bluetoothDeviceName='" + bluetoothDeviceName + "'}";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // writeParcelable also records the class name, which createFromParcel relies on when it
        // reads the device back with this class's loader.
        out.writeParcelable(this.bluetoothDevice, flags);
        out.writeString(this.bluetoothDeviceName);
        out.writeInt(this.rssi);
        out.writeLong(this.scannedTime);
        out.writeInt(this.valid ? 1 : 0);
        out.writeInt(this.bottlerId);
        out.writeInt(this.identifierUpdateRequired ? 1 : 0);
    }
}
