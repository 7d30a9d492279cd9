/*
 * Holds an application and a bootloader image for an over-the-air update, taken from open zip
 * streams, from a database cursor, or from Base64 strings. The description getters parse the
 * stored bytes, or else the stream, as a zip. In that zip, manifest.json names the image type, the
 * first .dat or .slim entry is the init packet and the first .bin entry is the firmware, with
 * sizes and CRCs taken from the entries. FirmwareDescription also packs those values into a
 * 16-byte little-endian header and reads one back with fromDesc.
 */
package com.zaldaro.utils.firmware;

import android.database.Cursor;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class OtaFirmware {
    private InputStream appFile;
    private InputStream blFile;
    private byte[] appImage;
    private byte[] blImage;
    /**
     * Stays 0 for the stream constructor.
     */
    private long firmwareId = 0L;

    public OtaFirmware(InputStream appFile, InputStream blFile) {
        this.appFile = appFile;
        this.blFile = blFile;
    }

    /**
     * Reads columns 0, 1 and 2 of the cursor's current row as id, application blob and bootloader
     * blob; the cursor must already be positioned on a row.
     */
    public OtaFirmware(Cursor cursor) {
        this.firmwareId = cursor.getLong(0);
        this.appImage = cursor.getBlob(1);
        this.blImage = cursor.getBlob(2);
    }

    /**
     * A null or empty string leaves that image null, so its description getter returns null unless
     * a stream is set.
     */
    public OtaFirmware(long firmwareId, String appImage64, String blImage64) {
        this.firmwareId = firmwareId;
        if (appImage64 != null && !appImage64.isEmpty()) {
            this.appImage = Base64.decode(appImage64, Base64.NO_WRAP);
        }
        if (blImage64 != null && !blImage64.isEmpty()) {
            this.blImage = Base64.decode(blImage64, Base64.NO_WRAP);
        }
    }

    /**
     * Bytes take priority over the stream. A stream-backed description can be built only once,
     * since the FirmwareDescription constructor closes the zip stream and with it the stream
     * underneath.
     */
    public FirmwareDescription getAppDescription() throws Exception {
        if (appImage == null) {
            if (appFile != null) {
                return new FirmwareDescription(appFile);
            }
            return null;
        }
        return new FirmwareDescription(new ByteArrayInputStream(appImage));
    }

    /**
     * Null for instances built from streams; only the byte-based constructors fill it.
     */
    public byte[] getAppImage() {
        return appImage;
    }

    public FirmwareDescription getBlDescription() throws Exception {
        if (blImage == null) {
            if (blFile != null) {
                return new FirmwareDescription(blFile);
            }
            return null;
        }
        return new FirmwareDescription(new ByteArrayInputStream(blImage));
    }

    public byte[] getBlImage() {
        return blImage;
    }

    public long getFirmwareId() {
        return firmwareId;
    }

    /**
     * Only app and bootloader have raw codes; softdevice and unknown hold null, so fromRaw never
     * returns them.
     */
    public enum ImageType {
        app((byte)1),
        bootloader((byte)0),
        softdevice,
        unknown,
        ;
        public Byte raw;
        ImageType() {
            this(null);
        }
        ImageType(Byte b)
        {
            raw = b;
        }
        /**
         * Returns null for any code without a match, such as 2 or 3 from the two type bits.
         */
        public static ImageType fromRaw(byte b) {
            for (ImageType type: values()) {
                if (type.raw != null && type.raw == b) {
                    return type;
                }
            }
            return null;
        }
    }

    public static class FirmwareDescription {
        public ImageType firmware_type;
        public long version;
        public int init_packet_size;
        public long init_packet_crc;

        public int fw_size;
        public long fw_crc;

        public FirmwareDescription() {
        }

        public byte[] fwData;
        public byte[] initPacketData;

        /**
         * After the type byte the layout is version uint32, init packet size uint8, init packet
         * CRC uint32, firmware size uint16 and firmware CRC uint32, 16 bytes in all; shorter data
         * throws BufferUnderflowException. Unsigned values are widened with masks.
         */
        public static FirmwareDescription fromDesc(byte[] data, boolean fileProtocol) {
            FirmwareDescription fwd = new FirmwareDescription();

            ByteBuffer header = ByteBuffer.wrap(data);
            header.order(ByteOrder.LITTLE_ENDIAN);

            byte combined = header.get();
            // low two bits hold the image type
            byte byteType = (byte) (combined & 0x03);
            fwd.firmware_type = ImageType.fromRaw(byteType);
            fwd.version = header.getInt() & 0xFFFF_FFFFL;
            fwd.init_packet_size = header.get() & 0xFF;
            fwd.init_packet_crc = header.getInt() & 0xFFFF_FFFFL;
            if (fileProtocol) {
                // fwextralen
                int fwextalen = (combined & 0xff) >> 3;
                fwd.fw_size = (header.getShort() & 0xFFFF) | (fwextalen << 16);
            } else {
                fwd.fw_size = header.getShort() & 0xFFFF;
            }
            fwd.fw_crc = header.getInt() & 0xFFFF_FFFFL;

            return fwd;
        }

        /**
         * Scans every zip entry; the manifest sets the type, and bootloader wins if both keys are
         * present. version stays 0 here.
         */
        public FirmwareDescription(InputStream zipStream) throws Exception {
            ZipEntry zipentry;

            ZipInputStream is = null;
            try {
                is = new ZipInputStream(zipStream);
                while ((zipentry = is.getNextEntry()) != null) {
                    if ("manifest.json".equalsIgnoreCase(zipentry.getName())) {
                        byte out[] = readBytes(is);
                        is.closeEntry();

                        // Decoded with the platform default charset.
                        JSONObject manifest = new JSONObject(new String(out));
                        manifest = manifest.optJSONObject("manifest");
                        if (manifest == null) {
                            throw new Exception("Manifest is not found");
                        }
                        if (manifest.has("application")) {
                            firmware_type = ImageType.app;
                        }
                        if (manifest.has("bootloader")) {
                            firmware_type = ImageType.bootloader;
                        }
                        continue;
                    }

                    // Only the first .dat or .slim entry is kept; later ones fall through and are
                    // skipped.
                    if ((zipentry.getName().toLowerCase().endsWith(".dat") && initPacketData == null) || ((zipentry.getName().toLowerCase().endsWith(".slim") && initPacketData == null))) {
                        initPacketData = readBytes(is);
                        is.closeEntry();
                        // getCrc is read after the data has been consumed and the entry closed, so
                        // the value is known even when the zip stores it after the data.
                        init_packet_crc = zipentry.getCrc();
                        init_packet_size = (int) initPacketData.length;
                        continue;
                    }

                    if (zipentry.getName().toLowerCase().endsWith(".bin") && fwData == null) {
                        fwData = readBytes(is);
                        is.closeEntry();
                        fw_crc = zipentry.getCrc();
                        fw_size = (int) fwData.length;
                    }
                }

                // A zip without a manifest naming application or bootloader is rejected even if it
                // holds images.
                if (firmware_type == null)
                {
                    throw new Exception("Unknown firmware type");
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        /**
         * On a ZipInputStream, read returns -1 at the end of the current entry, so this returns
         * only that entry's bytes.
         */
        static byte [] readBytes(InputStream inputStream) throws IOException {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            int bufferSize = 512;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        }

        /**
         * Compares header fields only; fwData and initPacketData are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FirmwareDescription that = (FirmwareDescription) o;
            return version == that.version &&
                    init_packet_size == that.init_packet_size &&
                    init_packet_crc == that.init_packet_crc &&
                    fw_size == that.fw_size &&
                    fw_crc == that.fw_crc &&
                    firmware_type == that.firmware_type;
        }

        @Override
        public int hashCode() {
            return Objects.hash(firmware_type, version, init_packet_size, init_packet_crc, fw_size, fw_crc);
        }

        /**
         * Mirror of fromDesc. Without the file protocol the size keeps its low 16 bits. With it,
         * 70000 (0x11170) writes 0x1170 and a first byte of 1 | 1<<3 = 0x09 for an app image.
         * init_packet_size keeps its low 8 bits.
         */
        public byte[] serialize(boolean fileProtocol) {
            ByteBuffer bb = ByteBuffer.allocate(16);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            if (fileProtocol) {
                bb.put((byte) (this.firmware_type.raw | (fw_size >> 16 << 3)));
            } else {
                bb.put(this.firmware_type.raw);
            }
            bb.putInt((int) (this.version & 0xFFFFFFFFL));
            bb.put((byte) this.init_packet_size);
            bb.putInt((int) (this.init_packet_crc & 0xFFFFFFFFL));
            bb.putShort((short) this.fw_size);
            bb.putInt((int) (this.fw_crc & 0xFFFFFFFFL));

            return bb.array();
        }
    }
}
