/*
 * Stand-in for a BLE cooler controller (a device). It offers the cooler's GATT services and
 * answers the protocol the SDK speaks (app.beacon3): the login with its key exchange, commands on
 * the command characteristic, reads of its event log through the asset-track interface and of
 * its registers through the diagnostic interface. Its identity, clock, product details, log and
 * registers are its own values, set by whoever creates it; the beacon settings it keeps are
 * those last written to it (commands 72, 73, 75, 76), its own values until then. Attach it to a device with device();
 * the connection then runs through the CoolerGatt shadow.
 *
 * Event log: blocks of BLOCK_SIZE bytes from LOG_START, each a BLOCK_HEADER (timestamp u32, count
 * u16 = 0, size u16, mode u16) and then records of RECORD_SIZE bytes: kind (EVENT or STATISTIC),
 * raw time u32, code u8, value s16 (a statistic's value in tenths), little endian; kind 0 ends.
 */
package standins.comms;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

public final class CoolerStandIn {
    static final int EVENT = 1;
    static final int STATISTIC = 2;
    static final int BLOCK_HEADER = 16;
    static final int RECORD_SIZE = 8;
    static final int LOG_START = 0x1000;
    static final int BLOCK_SIZE = 0x400;

    private static final UUID BASE = UUID.fromString("6D90C7B0-A704-455F-92D1-9889ECAF636A");
    private static final UUID DATA = UUID.fromString("E523405A-8273-407D-A8AB-F1BF20F45B19");
    private static final UUID DEVICE_INFO = UUID.fromString("1DECA38D-DC21-484E-83F2-E90866AC40B1");
    static final UUID LOGIN = UUID.fromString("34D81C0D-A398-4828-B702-8B7F42F5BF96");
    static final UUID STATUS = UUID.fromString("673EBC29-FB79-4FBB-8B86-C3255A12F784");
    static final UUID COMMAND = UUID.fromString("D224EEED-BB11-416D-B587-01D0DBEE198B");
    static final UUID TRACK_RX = UUID.fromString("0D3DE66C-9B66-4D21-B2CF-9D4ABB18E60D");
    static final UUID TRACK_TX = UUID.fromString("EFDD2460-6E34-4BC6-A262-32F0D30E8D65");
    static final UUID TRACK_BULK = UUID.fromString("FFDD2460-6E34-4BC6-A262-32F0D30E8D65");
    static final UUID OEM_SERIAL = UUID.fromString("864580BA-C669-4B97-B4BA-B729B7A30FA3");
    static final UUID ASSET = UUID.fromString("23201DEA-C8DA-44C6-B170-136A597901E2");
    static final UUID MODEL = UUID.fromString("D8EB11C3-92C3-4195-9DC0-FEE7ED5FA16B");
    static final UUID DIAGNOSTIC_RX = UUID.fromString("71D86C61-FFCA-4A47-A6CD-B79650E6DCB3");
    static final UUID DIAGNOSTIC_TX = UUID.fromString("DCD9889F-C7A7-4344-8EDC-C968F8E13EF0");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BigInteger MODULUS = new BigInteger("7fffffff", 16);
    private static final BigInteger GENERATOR = BigInteger.valueOf(5);

    private final String name;
    private final byte[] loginKey;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<UUID, byte[]> values = new HashMap<>();
    private final Map<Integer, byte[]> registers = new HashMap<>();
    /**
     * The beacon settings, by the command that reads and writes them: 72 the advertising
     * parameters (flags, transmit power, two reserved bytes, rotation and advertising intervals
     * u16), 73 the beacon UUID (16 bytes, at first the base service's), 75 the Eddystone namespace
     * (10 bytes) and 76 the Eddystone instance (two zero bytes, major and minor u16 big endian).
     */
    private final Map<Integer, byte[]> beacon = new HashMap<>(Map.of(
            72, new byte[]{0, (byte) -4, 0, 0, 0x2C, 0x01, (byte) 0xA0, 0x00},
            73, uuidBytes(BASE),
            75, new byte[10],
            76, new byte[6]));
    private final List<byte[]> records = new ArrayList<>();
    private final List<BluetoothGattService> services = new ArrayList<>();
    private byte[] product = new byte[0];
    private long clock;
    private int alarm;
    private int refusals;
    private CoolerGatt link;
    private byte[] challenge;
    private byte[] sessionKey;
    private boolean loggedIn;

    /**
     * @param name     the cooler's 19-character name, with its bottler id at characters 13 to 15
     * @param loginKey the bottler's login key, as 32 hex characters
     */
    public CoolerStandIn(String name, String loginKey) {
        this.name = name;
        this.loginKey = hex(loginKey);
        BluetoothGattService base = service(BASE, LOGIN, STATUS);
        BluetoothGattService data = service(DATA, DIAGNOSTIC_RX, DIAGNOSTIC_TX);
        BluetoothGattService deviceInfo = service(DEVICE_INFO, COMMAND, TRACK_RX, TRACK_TX, TRACK_BULK, OEM_SERIAL, ASSET, MODEL);
        services.addAll(Arrays.asList(base, data, deviceInfo));
    }

    /** The product details the cooler reports after a login. */
    public CoolerStandIn product(int protocolVersion, int firmwareVersion, int productId, int productRevision) {
        product = new byte[]{0x02, 0, 0, 0, 0, (byte) protocolVersion, (byte) (protocolVersion >> 8),
                (byte) firmwareVersion, (byte) (firmwareVersion >> 8), 1, 0, 1, 0, (byte) productRevision, (byte) productId,
                0, 0, 1, 0};
        return this;
    }

    public CoolerStandIn identifiers(String oemSerial, String assetNumber, String model) {
        values.put(OEM_SERIAL, cString(oemSerial));
        values.put(ASSET, cString(assetNumber));
        values.put(MODEL, cString(model));
        return this;
    }

    /** The cooler's clock, in its own seconds. */
    public CoolerStandIn clock(long seconds) {
        clock = seconds;
        return this;
    }

    /** The alarm code the cooler's status reports. */
    public CoolerStandIn alarm(int code) {
        alarm = code;
        return this;
    }

    /** The next connects the cooler refuses, as a busy device does (GATT status 133). */
    public CoolerStandIn refuseConnects(int count) {
        refusals = count;
        return this;
    }

    public CoolerStandIn event(long rawTime, int type, int data) {
        records.add(record(EVENT, rawTime, type, data));
        return this;
    }

    public CoolerStandIn statistic(long rawTime, int code, double value) {
        records.add(record(STATISTIC, rawTime, code, (int) Math.round(value * 10)));
        return this;
    }

    /** The value of a register, as written to the cooler (little endian). */
    public int register(int address) {
        byte[] value = registers.getOrDefault(address, new byte[2]);
        int result = 0;
        for (int i = value.length - 1; i >= 0; i--) {
            result = (result << 8) | (value[i] & 255);
        }
        return result;
    }

    /** A device with the cooler's name at the address; connecting to it reaches this cooler. */
    public BluetoothDevice device(String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::attach);
        return device;
    }

    private void attach(BluetoothGatt gatt) {
        if (refusals > 0) {
            refusals--;
            post(() -> ((CoolerGatt) Shadow.extract(gatt)).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED));
            return;
        }
        link = Shadow.extract(gatt);
        link.cooler = this;
        link.gatt = gatt;
        loggedIn = false;
        sessionKey = null;
        post(() -> link.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    void closed(CoolerGatt gatt) {
        if (link == gatt) {
            link.cooler = null;
            link = null;
        }
    }

    void post(Runnable action) {
        handler.post(action);
    }

    List<BluetoothGattService> services() {
        return services;
    }

    byte[] read(UUID uuid) {
        byte[] value = values.get(uuid);
        return value == null ? new byte[0] : value.clone();
    }

    void write(UUID uuid, byte[] value) {
        if (LOGIN.equals(uuid)) {
            login(value);
        } else if (COMMAND.equals(uuid)) {
            command(open(value));
        } else if (TRACK_RX.equals(uuid)) {
            byte[] request = open(value);
            int address = (request[1] & 255) | ((request[2] & 255) << 8);
            notify(TRACK_TX, seal(concat(Arrays.copyOf(request, 4), memory(address, request[3] & 255))));
        } else if (DIAGNOSTIC_RX.equals(uuid)) {
            diagnostic(open(value));
        } else {
            values.put(uuid, value);
        }
    }

    /**
     * Login: the app id (1), the answer to the challenge (2), whose check needs the bottler's
     * login key, then the key exchange (4) that gives the session key for everything after it.
     */
    private void login(byte[] value) {
        switch (value[0]) {
            case 1:
                challenge = new byte[4];
                new SecureRandom().nextBytes(challenge);
                values.put(STATUS, new byte[]{1, 3, challenge[0], challenge[1], challenge[2], challenge[3]});
                break;
            case 2:
                byte[] expected = aes(Cipher.ENCRYPT_MODE, loginKey, Arrays.copyOf(challenge, 16));
                loggedIn = Arrays.equals(Arrays.copyOfRange(value, 1, 5), Arrays.copyOf(expected, 4));
                values.put(STATUS, loggedIn ? product : new byte[]{2, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0});
                break;
            case 4:
                if (!loggedIn) {
                    return;
                }
                byte[] status = new byte[17];
                status[0] = 4;
                sessionKey = new byte[16];
                SecureRandom random = new SecureRandom();
                for (int i = 0; i < 4; i++) {
                    long exponent = 1 + random.nextInt(65534);
                    BigInteger appPart = BigInteger.valueOf(u32(value, 1 + i * 4));
                    putU32(status, 1 + i * 4, GENERATOR.modPow(BigInteger.valueOf(exponent), MODULUS).longValue());
                    putU32(sessionKey, i * 4, appPart.modPow(BigInteger.valueOf(exponent), MODULUS).longValue());
                }
                values.put(STATUS, status);
                break;
            default:
                break;
        }
    }

    private void command(byte[] request) {
        int code = request[0] & 255;
        byte[] reply;
        switch (code) {
            case 0x83:
                // The name goes back as it is: the app reads it without decrypting.
                notify(TRACK_TX, concat(new byte[]{(byte) 0x83}, name.getBytes(StandardCharsets.US_ASCII)));
                return;
            case 1:
                reply = new byte[5];
                putU32(reply, 1, clock);
                break;
            case 2:
                reply = new byte[]{2, (byte) alarm};
                break;
            case 3:
                reply = new byte[19];
                putU32(reply, 1, 5000);
                putU32(reply, 5, 12);
                reply[9] = 3;
                putU32(reply, 11, 840);
                putU32(reply, 15, 4100);
                break;
            case 4:
                reply = new byte[]{4, 45, 0, (byte) 210, 0, (byte) 0xA0, 0x0F, 0, 0};
                break;
            case 5:
                int blocks = Math.max(1, (records.size() * RECORD_SIZE + BLOCK_SIZE - BLOCK_HEADER - 1) / (BLOCK_SIZE - BLOCK_HEADER));
                reply = new byte[]{5, (byte) LOG_START, (byte) (LOG_START >> 8), (byte) blocks, 0, (byte) BLOCK_SIZE, (byte) (BLOCK_SIZE >> 8)};
                break;
            case 72:
            case 73:
            case 75:
            case 76:
                // A beacon setting: written when a value follows the code, read when only zeros
                // do (the SDK sends a read as the bare code). The reply holds the setting as kept.
                byte[] setting = beacon.get(code);
                if (!Arrays.equals(Arrays.copyOfRange(request, 1, request.length), new byte[request.length - 1])) {
                    System.arraycopy(request, 1, setting, 0, Math.min(setting.length, request.length - 1));
                }
                reply = concat(new byte[1], setting);
                break;
            default:
                reply = new byte[]{(byte) code, 1};
                break;
        }
        reply[0] = (byte) code;
        notify(TRACK_TX, seal(reply));
    }

    /** Register reads (3) and writes (6): address and length, then the value bytes for a write. */
    private void diagnostic(byte[] request) {
        int address = (request[1] & 255) | ((request[2] & 255) << 8);
        int length = request[3] & 255;
        if (request[0] == 6) {
            registers.put(address, Arrays.copyOfRange(request, 4, 4 + length));
            notify(DIAGNOSTIC_TX, seal(Arrays.copyOf(request, 4)));
        } else {
            byte[] value = Arrays.copyOf(registers.getOrDefault(address, new byte[0]), length);
            notify(DIAGNOSTIC_TX, seal(concat(Arrays.copyOf(request, 4), value)));
        }
    }

    /** Bytes of the event log: block headers and the records, in order, across the blocks. */
    private byte[] memory(int address, int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            int offset = address + i - LOG_START;
            int block = offset / BLOCK_SIZE;
            int inBlock = offset % BLOCK_SIZE;
            if (offset < 0) {
                continue;
            }
            if (inBlock < BLOCK_HEADER) {
                byte[] header = new byte[BLOCK_HEADER];
                putU32(header, 0, clock - 86400L * (block + 1));
                header[6] = (byte) BLOCK_SIZE;
                header[7] = (byte) (BLOCK_SIZE >> 8);
                out[i] = header[inBlock];
            } else {
                int at = block * (BLOCK_SIZE - BLOCK_HEADER) + inBlock - BLOCK_HEADER;
                int index = at / RECORD_SIZE;
                out[i] = index < records.size() ? records.get(index)[at % RECORD_SIZE] : 0;
            }
        }
        return out;
    }

    private void notify(UUID uuid, byte[] value) {
        CoolerGatt gatt = link;
        if (gatt == null) {
            return;
        }
        for (BluetoothGattService service : services) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                post(() -> gatt.notifyChanged(characteristic, value));
            }
        }
    }

    /** Before the key exchange values pass as they are; after it the first 16 bytes are encrypted. */
    private byte[] open(byte[] value) {
        return sessionKey == null ? value : firstBlock(Cipher.DECRYPT_MODE, value);
    }

    private byte[] seal(byte[] value) {
        return sessionKey == null ? value : firstBlock(Cipher.ENCRYPT_MODE, value);
    }

    private byte[] firstBlock(int mode, byte[] value) {
        byte[] block = aes(mode, sessionKey, Arrays.copyOf(value, 16));
        return value.length <= 16 ? block : concat(block, Arrays.copyOfRange(value, 16, value.length));
    }

    /** AES/CBC with the challenge, four times over, as the initialisation vector. */
    private byte[] aes(int mode, byte[] key, byte[] block) {
        try {
            byte[] iv = new byte[16];
            for (int i = 0; i < 16; i++) {
                iv[i] = challenge[i % 4];
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BluetoothGattService service(UUID uuid, UUID... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID id : characteristics) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(id,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCC, 0));
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    private static byte[] record(int kind, long rawTime, int code, int value) {
        byte[] record = new byte[RECORD_SIZE];
        record[0] = (byte) kind;
        putU32(record, 1, rawTime);
        record[5] = (byte) code;
        record[6] = (byte) value;
        record[7] = (byte) (value >> 8);
        return record;
    }

    static long u32(byte[] data, int offset) {
        return (data[offset] & 255L) | ((data[offset + 1] & 255L) << 8) | ((data[offset + 2] & 255L) << 16) | ((data[offset + 3] & 255L) << 24);
    }

    private static void putU32(byte[] data, int offset, long value) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static byte[] uuidBytes(UUID uuid) {
        return java.nio.ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }

    private static byte[] cString(String text) {
        return concat(text.getBytes(StandardCharsets.US_ASCII), new byte[1]);
    }

    private static byte[] hex(String text) {
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
