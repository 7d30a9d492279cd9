package com.zaldaro.utils.firmware;

import android.app.Activity;
import android.bluetooth.BluetoothGattCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/** The root class for updating the beacon firmware */
public class BaseFWUpdater extends BluetoothGattCallback{

    protected Class<? extends Activity> notificationTarget;

    /**
     * The callback for updating the progress of a firmware upgrade
     */
    public interface UpdateListener {
        /**
         * Firmware upgrade progress
         */
        public void onProgressChanged(int errorType, float percentage, float speed);

        /**
         * Called when the state of the upgrade process changes
         * @param state the updated state
         * @param message a human readable message
         */
        public void onStatusChanged(DFUState state, String message);
    }

    /** The state machine for the firmware upgrade */
    public enum DFUState{
        /** Initial */
        idle,
        /** Error occurred */
        error,
        /** Preparing to enter the bootloader */
        enter_in_dfu,
        /** Connecting to the bootloader */
        connecting_bootloader,
        /** Waiting for the beacon to enter bootloader  */
        waiting_bootloader,
        /** Connecting  */
        connecting,
        /** Starting the update */
        starting_update,
        /** Streaming the firmware upgrade to the beacon */
        updating,
        /** Firmware upload completed */
        completed,
        /** Checking the state */
        checkingState,
        /** Uploading data to the beacon */
        uploadingData,
        /** Asking the beacon to reboot */
        restartingBeacon
    }

    /** The type of firmware */
    public enum ImageType {
        /** Application firmware */
        app((byte)0x01),
        /** Bootloader and softdevice combined */
        bootloader ((byte)0x00),
        /** Softdevice only */
        softdevice,
        /** Unknown type */
        unknown;

        public Byte raw;

        /**
         * Returns null rather than unknown for an unmatched byte. softdevice and unknown have no
         * raw value, so they are never returned.
         */
        public static ImageType fromRaw(byte raw) {
            for(ImageType imageType : ImageType.values()){
                // The null check comes first because unboxing a null raw would throw
                // NullPointerException.
                if(imageType.raw != null && imageType.raw == raw) return imageType;
            }
            return null;
        }

        ImageType(Byte raw) {
            this.raw = raw;
        }

        ImageType() {
            this(null);
        }
    }

    /** The listener that will be updated with any changes with the upgrade progress */
    protected UpdateListener listener;

    /**
     * The activity to launch when the notification is clicked
     * @return the activity class
     */
    protected  Class<? extends Activity> getNotificationTarget(){
        return notificationTarget;
    }

    /**
     * Returns this so calls can be chained.
     */
    public BaseFWUpdater setListener(UpdateListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * Determine the firmware type from the manifest file in a zip
     * @param inputStream the zip data stream
     * @return the type of firmware stored in the zip
     */
    public static ImageType checkZip(InputStream inputStream){
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                final String fileName = zipEntry.getName();
                // The name is matched case-insensitively but includes any directory path, so only
                // a manifest.json at the archive root matches.
                if ("manifest.json".equalsIgnoreCase(fileName)) {
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    final byte chunk[] = new byte[4096];
                    int count;
                    while ((count = zipInputStream.read(chunk)) != -1) {
                        out.write(chunk, 0, count);
                    }
                    final byte buffer[] = out.toByteArray();
                    zipInputStream.closeEntry();
                    JSONObject manifest = new JSONObject(new String(buffer));
                    // The JSON must wrap its keys in a top-level "manifest" object.
                    manifest = manifest.optJSONObject("manifest"); /* unwrap the container manifest object */
                    if (manifest == null)
                        return ImageType.unknown;
                    // application is checked first, so a manifest listing both application and
                    // softdevice reports app.
                    if(manifest.has("application")) {
                        return ImageType.app;
                    } else if(manifest.has("bootloader") || manifest.has("softdevice_bootloader")) {
                        return ImageType.bootloader;
                    }else if (manifest.has("softdevice")) {
                        return ImageType.softdevice;
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }finally {
            // Closing the ZipInputStream also closes the caller's input stream.
            if(zipInputStream!=null){
                try {
                    zipInputStream.close();
                } catch (IOException error) {
                    error.printStackTrace();
                }
            }
        }
        // unknown is returned when there is no manifest.json or no recognised key, and also after
        // any exception such as malformed JSON.
        return ImageType.unknown;
    }

    /** Start the firmware upgrade */
    public BaseFWUpdater startUpdate() {
        // Does nothing here beyond returning this for chaining.
        return this;
    }

}
