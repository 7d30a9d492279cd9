/*
 * Updates a Bluetooth LE device's firmware over one GATT service, using a command characteristic,
 * a data characteristic and notifications. doUpgrade connects and looks up the characteristics,
 * then uploads the bootloader image before the app image. Each image is sent as its init packet
 * followed by 256-byte chunks of the firmware data. The raw bytes of a block go out on the data
 * characteristic, and an UPLOAD_DATA command then carries the block's number, size and CRC32. Each
 * command's reply arrives through onCharacteristicChanged and is matched to the waiting caller by
 * command id through a shared lock. readProgress, startUpload, uploadBlock and applyUpdate rely on
 * characteristic fields that only doUpgrade assigns, so they work only after its connection phase.
 */
package com.zaldaro.utils.firmware;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.content.Context;
import android.util.Base64;

import logging.AppLog;
import logging.LogSink;
import com.zaldaro.utils.SyncGatt;
import com.zaldaro.utils.firmware.OtaFirmware.FirmwareDescription;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Extends BluetoothGattCallback so the SyncGatt built in the constructor can deliver GATT
 * callbacks to this object; notifications on the command characteristic are the only callback
 * handled here.
 */
public class BgOtaUpdater extends BluetoothGattCallback {

    private static final UUID SERVICE_UUID = UUID.fromString("00001523-1212-efde-1523-785feabcd127");
    private static final UUID FMW_CHAR_UUID = UUID.fromString("00001526-1212-efde-1523-785feabcd127");
    private static final UUID DFU_CHAR_UUID = UUID.fromString("0000152C-1212-efde-1523-785feabcd127");
    private static final UUID AUTH_CHAR_UUID = UUID.fromString("0000152A-1212-efde-1523-785feabcd127");
    private static final UUID CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private String mac;
    private OtaFirmware firmware;
    private Context ctx;
    private LogSink log = AppLog.INSTANCE.tag(getClass().getSimpleName());
    private ScanRecord scanRecord;
    private SyncGatt mGatt;
    private BluetoothGattCharacteristic fmwCharacteristic;
    private BluetoothGattCharacteristic dfuCharacteristic;
    private BluetoothGattCharacteristic authCharacteristic;
    /**
     * Incremented once per command sent. Only its low byte goes on the wire, so the id wraps after
     * 255: a counter of 257 is sent as 1.
     */
    private int commandCounter = 1;


    /**
     * Utility functions
     */
    public static byte[] hexStringToByteArray(String s) {
        // Each pair of hex characters becomes one byte, so "0aFF" gives {0x0A, (byte) 0xFF}. An
        // odd-length string makes charAt(i+1) read past the end and throw.
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    private long map(long x, long in_min, long in_max, long out_min, long out_max) {
        // Scales x linearly in integer arithmetic, truncating toward zero. For example, map(3, 0,
        // 12, 0, 100) = 3 * 100 / 12 + 0 = 25, which is how block indexes become percentages.
        return (x - in_min) * (out_max - out_min) / (in_max - in_min) + out_min;
    }

    /**
     * Holds the argument of an UPLOAD_DATA command, which describes a block whose bytes were
     * already streamed on the data characteristic.
     */
    static class UploadArgument {
        OtaFirmware.ImageType imageType;
        byte blockNumber;
        int blockSize;
        int blockCrc;

        UploadArgument(OtaFirmware.ImageType imageType_, int blockNumber_, byte[] data) {
            imageType = imageType_;
            // Only the low 8 bits of the block index are kept, so block 256 would be sent as 0.
            blockNumber = (byte) blockNumber_;
            blockSize = data.length;
            CRC32 crc32 = new CRC32();
            crc32.update(data);
            // The CRC32 lets the device check the block it assembled from the streamed chunks
            // against the bytes the app meant to send.
            blockCrc = (int) (crc32.getValue() & 0xFFFFFFFF);
        }

        /**
         * Builds an 8-byte little-endian layout: image type (1 byte), block number (1 byte), block
         * size (2 bytes, so sizes above 65535 lose their high bits) and CRC32 (4 bytes).
         */
        public byte[] serialize() {
            ByteBuffer b = ByteBuffer.allocate(8);
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.put(imageType.raw.byteValue());
            b.put(blockNumber);
            b.putShort((short) (blockSize & 0xFFFF));
            b.putInt(blockCrc);
            return b.array();
        }
    }

    /**
     * Parses the device's 52-byte progress record: a 16-byte firmware description, a 4-byte CRC of
     * that description, and a 32-byte block bitmap.
     */
    static class DfuProgressFlash {
        FirmwareDescription description;
        long description_crc;
        byte[] block_status;  /** 32 bytes */

        public DfuProgressFlash(byte[] bytes) {
            ByteBuffer b = ByteBuffer.wrap(bytes);
            b.order(ByteOrder.LITTLE_ENDIAN);
            byte[] desc = new byte[16];
            b.get(desc);
            description = FirmwareDescription.fromDesc(desc, false);
            description_crc = b.getInt() & 0xFFFFFFFFL;
            block_status = new byte[32];
            b.get(block_status);
        }

        /**
         * Counts the clear bits across the whole bitmap, one clear bit for each block received. A
         * status byte of 0xF0 inverts to 0x0F and adds 4. Thirty-two bytes can report at most 256
         * blocks.
         */
        public int blocksReady() {
            int blocksReady = 0;
            for (byte status: block_status) {
                blocksReady += Integer.bitCount(~(status) & 0xFF);
            }
            return blocksReady;
        }
    }

    /**
     * Parses the 60-byte state read from the data characteristic: the 52-byte progress record,
     * then the CRCs the device computed for the init packet and the firmware.
     */
    static class DfuProgressState {
        DfuProgressFlash progressFlash;
        long init_packet_crc;
        long fw_crc;

        DfuProgressState(byte[] data) {
            ByteBuffer b = ByteBuffer.wrap(data);
            b.order(ByteOrder.LITTLE_ENDIAN);
            byte[] progressFlashData = new byte[52];
            b.get(progressFlashData);
            progressFlash = new DfuProgressFlash(progressFlashData);
            init_packet_crc = b.getInt() & 0xFFFFFFFFL;
            fw_crc = b.getInt() & 0xFFFFFFFFL;
        }
    }

    enum DfuCommandType {
        READ_PROGRESS((byte) 0),
        START_UPLOAD((byte) 1),
        UPLOAD_DATA((byte) 2),
        APPLY_UPDATE((byte) 3);

        byte raw;

        DfuCommandType(byte raw_) {
            raw = raw_;
        }

        /**
         * Returns null for a type byte that matches no constant, so a response with an unknown
         * type still parses.
         */
        public static DfuCommandType fromRaw(byte raw) {
            for (DfuCommandType v : values())
                if (v.raw == raw) return v;
            return null;
        }
    }

    static class DfuCommand {
        DfuCommandType type;
        int commandId;

        DfuCommand(DfuCommandType type_, int commandId_) {
            type = type_;
            commandId = commandId_;
        }

        /**
         * Builds the 2-byte header shared by every command: the type byte, then the low byte of
         * the command id.
         */
        public byte[] serialize() {
            ByteBuffer b = ByteBuffer.allocate(2);
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.put(type.raw);
            b.put((byte) commandId);
            return b.array();
        }
    }

    /**
     * Parses a 6-byte notification: the command type, the unsigned command id, and a signed 32-bit
     * little-endian result in which 0 means success.
     */
    static class DfuCommandResponse {
        DfuCommandType commandType;
        int commandId;
        int result;

        DfuCommandResponse(byte[] bytes) {
            ByteBuffer b = ByteBuffer.wrap(bytes);
            b.order(ByteOrder.LITTLE_ENDIAN);
            commandType = DfuCommandType.fromRaw(b.get());
            commandId = b.get() & 0xFF;
            result = b.getInt();
        }
    }

    static class DfuReadProgressCommand extends DfuCommand {
        OtaFirmware.ImageType imageType;

        DfuReadProgressCommand(OtaFirmware.ImageType imageType_, int commandId) {
            super(DfuCommandType.READ_PROGRESS, commandId);
            imageType = imageType_;
        }

        @Override
        public byte[] serialize() {
            byte[] header = super.serialize();
            ByteBuffer b = ByteBuffer.allocate(header.length + 1);
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.put(header);
            // Appends one byte naming the image whose progress the device should report.
            b.put(imageType.raw.byteValue());
            return b.array();
        }
    }

    static class DfuStartUploadCommand extends DfuCommand {
        FirmwareDescription description;

        DfuStartUploadCommand(FirmwareDescription description_, int commandId) {
            super(DfuCommandType.START_UPLOAD, commandId);
            description = description_;
        }

        @Override
        public byte[] serialize() {
            // Appends the description in the same 16-byte form that DfuProgressFlash parses back.
            // This lets doUpgrade compare the device's stored description with the one being
            // uploaded.
            byte[] serializedDescription = description.serialize(false);
            byte[] header = super.serialize();
            ByteBuffer b = ByteBuffer.allocate(header.length + serializedDescription.length);
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.put(header);
            b.put(serializedDescription);
            return b.array();
        }
    }

    static class DfuUploadCommand extends DfuCommand {
        UploadArgument argument;

        DfuUploadCommand(UploadArgument argument_, int commandId) {
            super(DfuCommandType.UPLOAD_DATA, commandId);
            argument = argument_;
        }

        @Override
        public byte[] serialize() {
            byte[] serializedArgument = argument.serialize();
            byte[] header = super.serialize();
            ByteBuffer b = ByteBuffer.allocate(header.length + serializedArgument.length);
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.put(header);
            b.put(serializedArgument);
            return b.array();
        }
    }

    static class ApplyUpdateCommand extends DfuCommand {
        boolean updateBl;
        boolean updateApp;

        ApplyUpdateCommand(boolean updateBl_, boolean updateApp_, int commandId) {
            super(DfuCommandType.APPLY_UPDATE, commandId);
            updateBl = updateBl_;
            updateApp = updateApp_;
        }

        @Override
        public byte[] serialize() {
            byte[] header = super.serialize();
            ByteBuffer b = ByteBuffer.allocate(header.length + 1);
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.put(header);
            // Bit 0 requests the bootloader update and bit 1 the app update, so requesting both
            // sends 0x03.
            byte b1 = 0;
            if (updateBl) b1 += 0x01;
            if (updateApp) b1 += 0x02;
            b.put(b1);
            return b.array();
        }
    }

    public BgOtaUpdater(ScanRecord scanRecord_, String mac_, Context ctx_, OtaFirmware firmware_) {
        scanRecord = scanRecord_;
        mac = mac_;
        firmware = firmware_;
        ctx = ctx_;
        // The SyncGatt receives this object as its callback, so notifications reach
        // onCharacteristicChanged below.
        mGatt = new SyncGatt(ctx, mac, this);
    }

    /**
     * Written by the GATT callback thread and read by the thread running the command. Every write
     * happens under dfuCommandLock.
     */
    private DfuCommandResponse lastDfuResponse = null;
    private final Object dfuCommandLock = new Object();

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Only notifications on the command characteristic count as command replies.
        if (characteristic == fmwCharacteristic) {
            synchronized (dfuCommandLock) {
                // Replaces any earlier reply, so executeCommand sees only the most recent
                // notification.
                lastDfuResponse = new DfuCommandResponse(fmwCharacteristic.getValue());
                dfuCommandLock.notifyAll();
            }
        }
    }

    /**
     * Writes the serialized command and then waits for a matching reply.
     */
    DfuCommandResponse executeCommand(DfuCommand command) throws Exception {
        fmwCharacteristic.setValue(command.serialize());
        mGatt.writeCharacteristic(fmwCharacteristic);
        synchronized (dfuCommandLock) {
            // The reply may arrive before this thread takes the lock, so it waits only when no
            // reply with this command's id is stored yet. The command's id is masked to one byte
            // because the device echoes only one byte.
            if (lastDfuResponse == null || lastDfuResponse.commandId != (command.commandId & 0xFF))
                dfuCommandLock.wait(10000);
        }
        DfuCommandResponse response = lastDfuResponse;
        // A timeout, or a reply to a different command, leaves no match and ends in an exception.
        if (response == null || response.commandId != (command.commandId & 0xFF))
            throw new Exception("Response is not received");

        return response;
    }

    /**
     * The READ_PROGRESS command makes the device prepare its state, which is then read from the
     * data characteristic.
     */
    DfuProgressState readProgress(OtaFirmware.ImageType imageType) throws Exception {
        log.verbose("Requesting device DFU state");
        DfuCommand command = new DfuReadProgressCommand(imageType, commandCounter++);
        DfuCommandResponse response = executeCommand(command);
        if (response.result != 0) {
            throw new Exception(String.format("readProgress error: %d", response.result));
        }
        mGatt.readCharacteristic(dfuCharacteristic);

        // Parsed from the characteristic's value once the read call has returned. The value must
        // hold at least 60 bytes, or the buffer reads underflow.
        byte[] stateBytes = dfuCharacteristic.getValue();
        DfuProgressState state = new DfuProgressState(stateBytes);
        log.verbose(String.format("Received DFU state: blocks_ready - %d (%s), fw_crc - %d, init_crc - %d, orig_desc - (type - %s, version - %d, init_size - %d, init_crc - %d, fw_size - %d, fw_crc - %d)",
                state.progressFlash.blocksReady(), Base64.encodeToString(state.progressFlash.block_status, Base64.NO_WRAP),
                state.fw_crc, state.init_packet_crc,
                state.progressFlash.description.firmware_type.name(), state.progressFlash.description.version, state.progressFlash.description.init_packet_size, state.progressFlash.description.init_packet_crc, state.progressFlash.description.fw_size, state.progressFlash.description.fw_crc));
        return state;
    }

    /**
     * Asks the device to discard its stored progress for this image and start from this
     * description. doUpgrade calls this when it cannot resume.
     */
    void startUpload(FirmwareDescription description) throws Exception {
        AppLog.INSTANCE.verbose("Reseting upload state for %s type", description.firmware_type.name());
        DfuCommand command = new DfuStartUploadCommand(description, commandCounter++);
        DfuCommandResponse response = executeCommand(command);
        if (response.result != 0) {
            throw new Exception(String.format("startUpload error: %d", response.result));
        }
    }

    void uploadBlock(OtaFirmware.ImageType imageType_, int blockNumber_, byte[] data) throws Exception {
        ByteBuffer buf = ByteBuffer.wrap(data);

        while (buf.position() < data.length) {
            // Each write carries at most the MTU minus 3 bytes. With an MTU of 23, a 256-byte
            // block takes 13 writes: 12 of 20 bytes and one of 16. With the 517 requested in
            // doUpgrade, one write carries the whole block.
            byte[] chunk = new byte[Math.min(mGatt.getCurrentMtu() - 3, data.length - buf.position())];
            buf.get(chunk);
            dfuCharacteristic.setValue(chunk);
            // doUpgrade sets the data characteristic to write-without-response, so these writes
            // get no per-chunk acknowledgement. The UPLOAD_DATA command sent next is what confirms
            // the block.
            mGatt.writeCharacteristic(dfuCharacteristic);
        }

        UploadArgument argument = new UploadArgument(imageType_, blockNumber_, data);
        log.verbose(String.format("sending block #%d, size %d, crc %d", blockNumber_, data.length, argument.blockCrc));
        DfuCommand command = new DfuUploadCommand(argument, commandCounter++);
        DfuCommandResponse response = executeCommand(command);
        if (response.result != 0) {
            throw new Exception(String.format("uploadBlock error: %d", response.result));
        }
    }

    void applyUpdate(boolean updateBl, boolean updateApp) throws Exception {
        log.verbose(String.format("Applying update app %d, bl %d", updateApp ? 1 : 0, updateBl ? 1 : 0));
        DfuCommand command = new ApplyUpdateCommand(updateBl, updateApp, commandCounter++);
        DfuCommandResponse response = executeCommand(command);
        if (response.result != 0) {
            throw new Exception(String.format("applyUpdate error: %d", response.result));
        }
    }

    /**
     * Sums every advertisement byte from index 7 onward into a byte that wraps modulo 256. Records
     * of 8 bytes or fewer than that, and empty or null records, follow the branches below.
     */
    public byte getAdvertisementCRC() {
        byte[] advertisement = scanRecord.getBytes();
        // An empty or missing record yields 0.
        if (advertisement == null || advertisement.length == 0) return 0;

        // With exactly 8 bytes, only the byte at index 7 is summed.
        if (advertisement.length >= 8) {
            byte crc = 0;
            for (int i = 7; i < advertisement.length; ++i) {
                crc += advertisement[i];
            }
            return crc;
        }

        return 0;
    }

    public interface ProgressHandler {
        void onProgressChanged(int progress);
    }

    public void doUpgrade(ProgressHandler handler) {
        try {
            List<FirmwareDescription> descriptions = new ArrayList();
            FirmwareDescription app = firmware.getAppDescription();
            FirmwareDescription bl = firmware.getBlDescription();

            // The bootloader is queued before the app, so it is uploaded first. Either image may
            // be absent.
            if (bl != null) {
                descriptions.add(bl);
            }
            if (app != null) {
                descriptions.add(app);
            }

            Exception last_error = null;

            // Up to five connection attempts are made. A failed attempt closes the GATT connection
            // and waits 5 seconds, and the fifth failure is rethrown.
            for (int i = 0; i < 5; i++) {
                try {
                    mGatt.connect(20000);
                    log.verbose("Connected");
                    mGatt.discoverServices();
                    log.verbose("SD complete");

                    BluetoothGattService svc = mGatt.getGatt().getService(SERVICE_UUID);
                    if (svc == null) throw new SyncGatt.Exception("Service not found");
                    fmwCharacteristic = svc.getCharacteristic(FMW_CHAR_UUID);
                    if (fmwCharacteristic == null)
                        throw new SyncGatt.Exception("Charactecristic not found");
                    dfuCharacteristic = svc.getCharacteristic(DFU_CHAR_UUID);
                    if (dfuCharacteristic == null)
                        throw new SyncGatt.Exception("Charactecristic not found");
                    authCharacteristic = svc.getCharacteristic(AUTH_CHAR_UUID);
                    if (authCharacteristic == null)
                        throw new SyncGatt.Exception("Charactecristic not found");

                    log.verbose("Enabling notifications");
                    // The client configuration descriptor is written and notifications are enabled
                    // locally. Without this, command replies never reach onCharacteristicChanged
                    // and every executeCommand times out.
                    BluetoothGattDescriptor d = fmwCharacteristic.getDescriptor(CONFIG_DESCRIPTOR);
                    d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mGatt.writeDescriptor(d);
                    mGatt.getGatt().setCharacteristicNotification(fmwCharacteristic, true);

                    log.verbose("Updating connection priority");
                    mGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH, 30000);
                    log.verbose("Updating MTU");
                    // A larger MTU lets uploadBlock send more bytes per write.
                    mGatt.requestMtu(517);

                    break;
                } catch (Exception e) {
                    mGatt.close();
                    Thread.sleep(5000);
                    last_error = e;
                    if (i + 1 == 5) throw last_error;
                }
            }

            log.verbose("Connected");

            // Chunk writes on the data characteristic need no acknowledgement, and the per-block
            // command verifies them instead.
            dfuCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            boolean updateApp = false;
            boolean updateBl = false;

            for (FirmwareDescription description : descriptions) {
                log.verbose(String.format("Uploading firmware: type - %s, version - %d, init_size - %d, init_crc - %d, fw_size - %d, fw_crc - %d", description.firmware_type.name(), description.version, description.init_packet_size, description.init_packet_crc, description.fw_size, description.fw_crc));
                List<byte[]> blocks = new ArrayList();
                // Block 0 is always the init packet, so blocks is never empty and map never
                // divides by zero.
                blocks.add(description.initPacketData);
                ByteBuffer buf = ByteBuffer.wrap(description.fwData);
                while (buf.position() < description.fwData.length) {
                    // The 256-byte block size matches the 32-byte bitmap, which tracks at most 256
                    // blocks.
                    byte[] chunk = new byte[Math.min(256, description.fwData.length - buf.position())];
                    buf.get(chunk);
                    blocks.add(chunk);
                }
                log.verbose(String.format("Total %d blocks", blocks.size()));

                int start_block_idx = 0;

                // Tries to resume from the device's stored progress. Any failure here, including
                // the two checks below, falls into the catch block, which resets the upload and
                // starts from block 0.
                try {
                    DfuProgressState state = readProgress(description.firmware_type);
                    if (!state.progressFlash.description.equals(description)) {
                        throw new Exception("Beacon have a different fw");
                    }

                    // When every block is reported but the device's CRCs differ from the expected
                    // ones, resuming cannot help, so the upload is reset.
                    if (state.progressFlash.blocksReady() == blocks.size() && ((state.fw_crc != description.fw_crc)
                            || (state.init_packet_crc != description.init_packet_crc))) {
                        throw new Exception("Beacon have a broken fw");
                    }

                    // Resumes after the number of received blocks. For example, a bitmap with 10
                    // clear bits restarts at block index 10.
                    start_block_idx = state.progressFlash.blocksReady();
                } catch (Exception e) {
                    log.error(e);
                    startUpload(description);
                }

                if (handler != null) handler.onProgressChanged((int) map(start_block_idx, 0, blocks.size(), 0, 100));

                log.verbose(String.format("Starting from block #%d", start_block_idx));

                // Shared by all blocks of this image. The high-priority request is repeated at
                // most five times whenever the connection latency is above zero.
                int hcsAttempts = 5;
                for (int i = start_block_idx; i < blocks.size(); ++i) {
                    if (handler != null) handler.onProgressChanged((int) map(i, 0, blocks.size(), 0, 100));
                    log.verbose(String.format("Selecting block #%d", i));
                    // Each block gets three attempts, and the third failure aborts the whole
                    // upgrade.
                    int bi = 3;
                    do {
                        try {
                            uploadBlock(description.firmware_type, i, blocks.get(i));
                            if (hcsAttempts > 0 && mGatt.getCurrentConnectionLatency() > 0) {
                                hcsAttempts--;
                                log.verbose("Updating connection priority to high");
                                mGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH, 30000);
                            }
                            break;
                        } catch (Exception e) {
                            log.error(e);
                            if (--bi == 0) throw e;
                        }
                    } while (true);
                }

                // Once the image is uploaded, its progress is read again so it can be verified
                // against the description.
                DfuProgressState state = readProgress(description.firmware_type);
                if (!state.progressFlash.description.equals(description)) {
                    throw new Exception("Beacon have a different fw");
                }

                if (state.progressFlash.blocksReady() != blocks.size() || (state.fw_crc != description.fw_crc)
                        || (state.init_packet_crc != description.init_packet_crc)) {
                    // When all blocks are present but a CRC differs, the stored progress is reset
                    // before failing, so the next run uploads from scratch. When blocks are
                    // missing, the progress is kept so a later run can resume.
                    if (state.progressFlash.blocksReady() == blocks.size()) {
                        startUpload(description);
                        throw new Exception("Firmware is corrupted. Please try again.");
                    } else {
                        throw new Exception("Beacon have a broken fw");
                    }
                }

                // Only images that passed verification set their flag for applyUpdate.
                if (description.firmware_type == OtaFirmware.ImageType.bootloader) {
                    updateBl = true;
                } else if (description.firmware_type == OtaFirmware.ImageType.app) {
                    updateApp = true;
                }
            }

            applyUpdate(updateBl, updateApp);

            int i = 0;
            last_error = null;

            for (i = 0; i < 10; i++) {
                try {
                    // After the apply command, a single byte with the advertisement sum is
                    // written. The write is tried up to ten times, 5 seconds apart.
                    fmwCharacteristic.setValue(new byte[] {getAdvertisementCRC()});
                    mGatt.writeCharacteristic(fmwCharacteristic);
                    break;
                } catch (Exception e) {
                    Thread.sleep(5000);
                    last_error = e;
                    if (i + 1 == 10) throw last_error;
                }
            }
            if (handler != null) handler.onProgressChanged(100);
        } catch (Throwable t) {
            // Passes checked exceptions on to the caller even though doUpgrade declares none.
            throw sneakyThrow(t);
        } finally {
            // The connection is closed on success and on failure alike.
            mGatt.close();
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable propagates unchanged.
        // Callers write "throw sneakyThrow(t)" only to satisfy flow analysis.
        throw (T) thrown;
    }
}
