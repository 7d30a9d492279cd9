/*
 * Coordinates reading data from Bluetooth LE beacons and updating their firmware, using static
 * state keyed by device address. A downloadHistory or downloadLogs call parses the advertisement
 * and queues a task in that address's DownloadTaskHolder in currentLoads. It then asks
 * needUpdateAsync whether firmware must be installed first; if not, downloadData runs a
 * BeaconConnectionTask on a one-thread executor, which pulls the queued tasks in order. Results,
 * progress, log lines and errors go to the caller's callbacks and to the global callbacks, and
 * each notification is posted to the main looper. The firmware list comes from a zip supplied by
 * the FwManager given to setFwManager, and without that manager no update is checked or started.
 */
package com.sellavia.beaconhistory;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zaldaro.utils.BatteryFrameParser;
import com.zaldaro.utils.BeaconFrame;
import com.zaldaro.utils.BeaconFrameParser;
import com.zaldaro.utils.DeviceFrame;
import com.zaldaro.utils.DongleFrame;
import com.zaldaro.utils.DongleFrameParser;
import com.zaldaro.utils.EncryptionManager;
import com.zaldaro.utils.EncryptionManagerException;
import com.zaldaro.utils.ParseException;
import com.zaldaro.utils.ProtocolType;
import com.zaldaro.utils.Util;
import com.zaldaro.utils.firmware.BaseFWUpdater;
import com.zaldaro.utils.firmware.FWUpdater;
import com.zaldaro.utils.firmware.FWUpdaterBg;
import com.zaldaro.utils.firmware.MaintenanceFrame;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryManager
{
    /**
     * One worker thread, so BeaconConnectionTasks for different devices run one after another in
     * submission order, never in parallel.
     */
    private static Executor                                                       executor           = Executors.newFixedThreadPool(1);
    /**
     * Every Callback notification is posted through this handler, so listeners run on the main
     * thread whichever thread raised the event.
     */
    private static Handler                                                        mainHandler        = new Handler(Looper.getMainLooper());
    /**
     * Per-address load state. While an address is a key, a load or maintenance run is active for
     * it; the connection callbacks and the maintenance callback remove the entry when they finish.
     * Reads and writes synchronize on this map.
     */
    private static final HashMap<String, DownloadTaskHolder>                      currentLoads       = new LinkedHashMap<>();
    /**
     * Default for the overloads without an EncryptionManager parameter and for needUpdateAsync,
     * getDeviceInfo and checkBLEPacket. It is read at call time, so setEncryptionManager affects
     * only later calls.
     */
    private static EncryptionManager                                              encManager         = new NoEncryptionManager();
    /**
     * Connection task per address, kept so interrupt can reach and stop it.
     */
    private static final LinkedHashMap<String, BeaconConnectionTask>              beaconConnectionTasks = new LinkedHashMap<>();
    /**
     * Set together with fwContext and dfuService by setFwManager. While it is null, checkFwManager
     * fails, so no firmware list is fetched by updateFwListFile and needUpdateAsync never starts
     * an update.
     */
    private static FwManager                                                      fwManager;
    /**
     * Context used to parse lists fetched by updateFwListFile and to run updates started by
     * needUpdateAsync.
     */
    private static Context                                                        fwContext;
    /**
     * DFU service class handed to FWUpdater for full and restore updates.
     */
    private static Class<? extends DfuBaseService>                                dfuService;
    /**
     * At most one firmware updater per address. While an address is present, needUpdateAsync
     * reports an update in progress, which keeps a new download from starting.
     */
    private static final LinkedHashMap<String, BaseFWUpdater>                     updaterProcess = new LinkedHashMap<>();
    /**
     * Parsed firmware records in file order. Readers and the replacement in parseFWList
     * synchronize on this list object, which is never reassigned.
     */
    private static List<FirmwareUpdateInfo>                                       fwList        = new ArrayList<>();
    /**
     * False while a list fetch started by updateFwListFile is outstanding, so only one such fetch
     * runs at a time.
     */
    private static boolean                                                        bNeedUpdateInfo = true;
    /**
     * Global listeners that receive every event for every address, after the per-load callbacks.
     */
    private static final ArrayList<Callback> callbacks = new ArrayList<>();

    /**
     * Firmware handling is active only after setFwManager has supplied a manager.
     */
    protected static boolean checkFwManager()
    {
        return fwManager != null;
    }

    /**
     * A refresh is wanted only when no records are loaded and no fetch is pending; a non-empty
     * list is refreshed only by forced calls.
     */
    protected static boolean needUpdateInfo()
    {
        return fwList.isEmpty() && bNeedUpdateInfo;
    }

    /**
     * Continuation used by needUpdateAsync and doUpgradeAsync: true means an update is running and
     * the caller must not start a download, false means it may proceed.
     */
    private interface FwUpdaterCallback
    {
        void onComplete(boolean bUpdateNeeded);
    }

    /**
     * One row of the firmware list: which device, by address or by namespace and instance IDs,
     * should run which firmware version, and whether it must be installed even before a download.
     */
    public static class FirmwareUpdateInfo
    {
        public String mac;
        public String dfuMac;
        public String namespaceId;
        public String instanceId;
        public int version;
        public int fwId;
        public int type;
        public boolean force;

        public FirmwareUpdateInfo(String namespaceId, String instanceId, int version, int fwId, int type, boolean force)
        {
            this.namespaceId = namespaceId;
            this.instanceId = instanceId;
            this.version = version;
            this.fwId = fwId;
            this.type = type;
            this.force = force;
        }

        /**
         * Decodes one 17-byte record: bytes 0-5 the device address, 6-7 namespaceId, 8-10
         * instanceId, 11-12 and 13-14 the big-endian version and fwId, 15 type and 16 the force
         * flag. %02X prints each byte as two unsigned hex digits, so a negative byte still gives
         * two characters.
         */
        public FirmwareUpdateInfo(byte[] data) {
            mac = String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                    data[0],
                    data[1],
                    data[2],
                    data[3],
                    data[4],
                    data[5]);

            // dfuMac is the address plus one, taken as a 48-bit number. The six bytes go into the
            // low end of an 8-byte big-endian long, which is incremented, so a carry moves into
            // the higher bytes: 00:11:22:33:44:FF becomes 00:11:22:33:45:00.
            byte[] b = new byte[8];
            String[] macStr = mac.split(":");
            for (int i = 0; i < macStr.length; i++) {
                b[2 + i] = Integer.decode("0x" + macStr[i]).byteValue();
            }

            long macAddr = ByteBuffer.wrap(b).getLong();
            macAddr++;
            // Bytes 2-7 of the incremented long are turned into hex, a colon is appended after
            // every two characters, and the text is cut to 17 characters, the length of six pairs
            // joined by five colons.
            dfuMac = Util.arrayToHexString(Util.toUnsignedIntArray(ByteBuffer.allocate(8).putLong(macAddr).array()),2, 6).replaceAll("(.{2})", "$1:").substring(0, 17);

            namespaceId = String.format("%02X%02X", data[6], data[7]);
            instanceId = String.format("%02X%02X%02X", data[8], data[9], data[10]);
            // getShort is signed, so a stored value of 0x8000 or more yields a negative version or
            // fwId; type is likewise read as a signed byte.
            version = ByteBuffer.wrap(new byte[]{data[11], data[12]}).getShort();
            fwId = ByteBuffer.wrap(new byte[]{data[13], data[14]}).getShort();
            type = (int)data[15];
            // Only the exact byte value 1 sets force; any other value leaves it false.
            force = ((int)data[16]) == 1;
        }
    }

    /**
     * Reads the firmware list from the first zip entry whose name starts with the list prefix,
     * replaces fwList with its records, and stops scanning. If no entry matches, fwList stays as
     * it was. An IOException is printed and swallowed; one thrown while reading records leaves the
     * records read so far in the list.
     */
    public static void parseFWList(Context context, Uri uri) {
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            ZipInputStream zipInputStream = new ZipInputStream(is);
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (zipEntry.getName().startsWith("beacon_fw_list")) {
                    // Each record is 17 bytes, the layout FirmwareUpdateInfo(byte[]) decodes. The
                    // buffer is reused for every record, which works because that constructor
                    // keeps only values derived from it, not the array.
                    int size = 18 - 1;
                    byte[] buffer = new byte[size];
                    // Clearing and refilling under the list's lock means readers that also lock it
                    // see either the old list or the complete new one.
                    synchronized (fwList) {
                        fwList.clear();
                        // The loop ends when fewer than 17 bytes remain in the entry, so a
                        // trailing partial record is ignored.
                        while (readRecord(zipInputStream, buffer)) {
                            fwList.add(new FirmwareUpdateInfo(buffer));
                        }
                    }
                    zipInputStream.closeEntry();
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills buffer completely, looping because a single read may return fewer bytes than asked.
     * Returns false when the stream ends first, for example after 10 of 17 bytes, which ends the
     * caller's loop.
     */
    private static boolean readRecord(InputStream in, byte[] buffer) throws IOException {
        int n = 0;
        while (n < buffer.length) {
            int r = in.read(buffer, n, buffer.length - n);
            if (r < 0) break;
            n += r;
        }
        return n == buffer.length;
    }

    /**
     * Finds the record whose dfuMac, the listed address plus one, equals mac; used for devices
     * whose advertisement cannot be parsed. updateFwListFile is asked first, and it fetches only
     * when a manager is set and the list is empty.
     */
    protected static FirmwareUpdateInfo getUpdateInfo(String mac) {
        updateFwListFile(false);
        synchronized (fwList) {
            for (FirmwareUpdateInfo info : fwList) {
                if (info.dfuMac.equals(mac)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first record in file order that matches either the frame's namespace and
     * instance IDs or the plain address mac. Both tests are made on each record, so an earlier
     * address match wins over a later ID match.
     */
    protected static FirmwareUpdateInfo getUpdateInfo(DeviceFrame frame, String mac) {
        updateFwListFile(false);
        synchronized (fwList) {
            for (FirmwareUpdateInfo info : fwList) {
                if (info.namespaceId.equals(frame.getNamespaceId())
                        && info.instanceId.equals(frame.getInstanceId())) {
                    return info;
                }
                if (info.mac.equals(mac)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * The short overloads pass null for the count, unixtime and callback they lack and use the
     * current default encManager.
     */
    public static void downloadHistory(Context ctx, ScanResult result) {
        downloadHistory(ctx, result, null, null, encManager, null);
    }

    public static void downloadHistory(Context ctx, ScanResult result, Callback callback) {
        downloadHistory(ctx, result, null, null, encManager, callback);
    }

    public static void downloadHistory(Context ctx, ScanResult result, Integer count) {
        downloadHistory(ctx, result, count, null, encManager, null);
    }

    public static void downloadHistory(Context ctx, ScanResult result, Integer count, Callback callback) {
        downloadHistory(ctx, result, count, null, encManager, callback);
    }

    public static void downloadHistory(Context ctx, ScanResult result, Long unixtime) {
        downloadHistory(ctx, result, null, unixtime, encManager, null);
    }

    public static void downloadHistory(Context ctx, ScanResult result, Long unixtime, Callback callback) {
        downloadHistory(ctx, result, null, unixtime, encManager, callback);
    }

    public static void downloadHistory(Context ctx, ScanResult result, Integer count, Long unixtime) {
        downloadHistory(ctx, result, count, unixtime, encManager, null);
    }

    /**
     * Unpacks the scan result into its record, RSSI and device address.
     */
    public static void downloadHistory(Context ctx, ScanResult result, Integer count, Long unixtime, EncryptionManager encManager, Callback callback) {
        downloadHistory(ctx, result.getScanRecord(), result.getRssi(), result.getDevice().getAddress(), count, unixtime, encManager, callback);
    }

    /**
     * Starts or joins a history download for mac. The advertisement is parsed first; if that
     * throws, or mac already has an empty or finished holder, control goes to the catch below. A
     * new load registers a holder and may first run a forced firmware update. A joining call only
     * queues its task and callback on the existing holder and returns.
     */
    public static void downloadHistory(Context ctx, ScanRecord scanRecord, int rssi, String mac, Integer count, Long unixtime, EncryptionManager encManager, Callback callback) {
        try {
            DeviceFrame packet = getDeviceFrame(scanRecord, mac, encManager);

            // Each event is routed to whatever callbacks the holder for mac has when the event
            // fires, so callbacks added later by joining calls also receive it.
            final DownloadTask historyDownloadTask = new HistoryDownloadTask(count, unixtime,
                    new HistoryDownloadTask.Callback() {
                        long downloadStartTime;

                        @Override
                        public void onDownloadStarted() {
                            // Stored here and reported as DownloadStartTimestamp in the result
                            // JSON.
                            downloadStartTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onDownloadProgress(int progress, int runs) {
                            ArrayList<Callback> callbacks;
                            // The holder's callback list is read under the map lock but iterated
                            // later on the main thread; only the reference is taken, so it is the
                            // holder's own list that gets iterated.
                            synchronized (currentLoads) {
                                callbacks = currentLoads.get(mac).callbacks;
                            }
                            mainHandler.post(() -> {
                                if (callbacks != null) {
                                    for (Callback callback : callbacks) {
                                        callback.onHistoryLoadProgress(mac, progress, runs);
                                    }
                                }
                                synchronized (HistoryManager.callbacks) {
                                    for (Callback callback : HistoryManager.callbacks) {
                                        callback.onHistoryLoadProgress(mac, progress, runs);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDownloadComplete(ArrayList<HistoryItem> history, HistoryItem firstItem) {
                            ArrayList<Callback> callbacks;
                            long connectionStartTime;

                            synchronized (currentLoads) {
                                callbacks = currentLoads.get(mac).callbacks;
                                connectionStartTime = currentLoads.get(mac).connectionStartTime;
                            }

                            JSONObject finalData = new JSONObject() {{
                                try {
                                    put("InsCoolerInfo", new JSONObject() {{
                                        put("CoolerId", packet.getInstanceId());
                                        put("Address", mac);
                                        put("Rssi", rssi);
                                        // The raw timestamp of firstItem is multiplied by 1000L,
                                        // so the product is computed as a long;
                                        // LastEventsAndStatsTimestamp instead takes getTime() of
                                        // the item's converted timestamp.
                                        put("LastCoolerEventRawTimestamp", firstItem.getRawTimestamp()*1000L);
                                        put("ConnectionStartTimestamp", connectionStartTime);
                                        put("DownloadStartTimestamp", downloadStartTime);
                                        // OtaCodeRevision and ProtocolVersion both carry the
                                        // frame's firmware version.
                                        put("OtaCodeRevision", packet.getFirmwareVersion());
                                        put("ProtocolVersion", packet.getFirmwareVersion());
                                        // Lets the concrete frame type add its own fields to
                                        // InsCoolerInfo.
                                        packet.putInsCoolerInfo(this);
                                    }});
                                    put("LastEventsAndStatsTimestamp", firstItem.getTimestamp().getTime());
                                    JSONArray arr = new JSONArray();
                                    for (HistoryItem item : history) {
                                        arr.put(item.toJson());
                                    }
                                    put("SCSCoolerEvent", arr);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }};

                            mainHandler.post(() -> {
                                // The JSON text is produced on the main thread just before
                                // delivery, and the same string goes to every listener.
                                String data = finalData.toString();
                                if (callbacks != null) {
                                    for (Callback callback : callbacks) {
                                        callback.onHistoryLoadComplete(mac, history, data);
                                    }
                                }
                                synchronized (HistoryManager.callbacks) {
                                    for (Callback callback : HistoryManager.callbacks) {
                                        callback.onHistoryLoadComplete(mac, history, data);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLogMessage(String message) {
                            ArrayList<Callback> callbacks;
                            synchronized (currentLoads) {
                                callbacks = currentLoads.get(mac).callbacks;
                            }

                            mainHandler.post(() -> {
                                if (callbacks != null) {
                                    for (Callback callback : callbacks) {
                                        callback.onLogEvent(mac, message);
                                    }
                                }
                                synchronized (HistoryManager.callbacks) {
                                    for (Callback callback : HistoryManager.callbacks) {
                                        callback.onLogEvent(mac, message);
                                    }
                                }
                            });
                        }
                    });

            // Registration happens under one lock, so two calls for the same address cannot both
            // create a holder.
            synchronized (currentLoads) {
                if (currentLoads.containsKey(mac)) {
                    DownloadTaskHolder taskHolder = currentLoads.get(mac);
                    // A holder already flagged complete is treated as an error. The throw lands in
                    // the outer catch, which then tries maintenance or reports onLoadError.
                    if (taskHolder == null || taskHolder.isLoadComplete) {
                        throw new Exception("Download error");
                    } else {
                        try {
                            // Tasks are keyed by class name, so a holder carries at most one
                            // history task; a repeated request only adds its callback.
                            if (!taskHolder.tasks.containsKey(HistoryDownloadTask.class.getName())) {
                                taskHolder.tasks.put(HistoryDownloadTask.class.getName(), historyDownloadTask);
                            }
                        } catch (Exception e) {
                            return;
                        }
                    }
                    if (callback != null) {
                        ArrayList<Callback> callbacks = currentLoads.get(mac).callbacks;
                        if (callbacks != null) {
                            callbacks.add(callback);
                        }
                    }
                    // A joining call never starts a second connection; the running
                    // BeaconConnectionTask can pick up the queued task through getNextTask.
                    return;
                } else {
                    // First request for mac: the holder starts with this task and currentTask 0.
                    final ArrayList<Callback> holderCallbacks = new ArrayList<>();
                    if (callback != null) holderCallbacks.add(callback);
                    currentLoads.put(mac, new DownloadTaskHolder() {{
                        this.callbacks = holderCallbacks;
                        this.tasks = new LinkedHashMap<>();
                        this.tasks.put(HistoryDownloadTask.class.getName(), historyDownloadTask);
                        currentTask = 0;
                    }});
                }
            }

            // anytime is false, so only a newer firmware marked force is installed before the
            // download. If an updater already runs for mac the callback gets true and no download
            // starts; otherwise it gets false, at once or after a started update ends, and
            // downloadData connects.
            needUpdateAsync(scanRecord, mac, false, new FwUpdaterCallback()
            {
                @Override
                public void onComplete(boolean bNeedUpdate)
                {
                    if (!bNeedUpdate) {
                        downloadData(ctx, scanRecord, mac, encManager, callback);
                    }
                }
            });

        } catch (Exception e)
        {
            // Reached when parsing, registration or the firmware check throws. If the list has a
            // record whose dfuMac is mac, a maintenance update is tried; otherwise onLoadError
            // goes to this call's callback and to the global ones.
            if (getUpdateInfo(mac) != null)
            {
                doMaintance(ctx, scanRecord, mac, callback);
            }
            else
            {
                mainHandler.post(() -> {
                    ArrayList<Callback> callbacks;
                    if(callback != null)
                    {
                        callback.onLoadError(mac, e);
                    }
                    synchronized (HistoryManager.callbacks)
                    {
                        callbacks = HistoryManager.callbacks;
                        for (Callback c : callbacks)
                        {
                            c.onLoadError(mac, e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Context of the most recent downloadData call.
     */
    static Context lastCtx;

    /**
     * Connects to mac and runs the holder's queued tasks one after another. The connection task is
     * registered for interrupt and handed to the single-thread executor. Its callbacks read and
     * update the holder in currentLoads, and the holder is removed only after a final firmware
     * check once the connection ends.
     */
    private static void downloadData(Context ctx, ScanRecord scanRecord, String mac, EncryptionManager encManager, Callback callback)
    {
        try {
            HistoryManager.lastCtx = ctx;
            DeviceFrame packet = getDeviceFrame(scanRecord, mac, encManager);
            // The parsed frame's descriptor configures the connection; a parse failure here jumps
            // to the catch and reports onLoadError.
            BeaconConnectionTask connectionTask = new BeaconConnectionTask(packet.getDescriptor(),
                    encManager,
                    ctx,
                    mac,
                    new BeaconConnectionTask.Callback(){

                        // Hands out the holder's tasks in insertion order by index, advancing
                        // currentTask. With a history task and then a log task queued, calls
                        // return history (0 to 1), then the log task (1 to 2), then null, which
                        // ends the sequence. A task queued while connected is picked up if it is
                        // added before null is returned.
                        @Override
                        public DownloadTask getNextTask()
                        {
                            synchronized (currentLoads)
                            {
                                DownloadTaskHolder taskHolder = currentLoads.get(mac);
                                if (taskHolder.currentTask >= taskHolder.tasks.size()) return null;
                                // The key set is copied into an array on each call so the
                                // LinkedHashMap can be indexed by position.
                                DownloadTask task = taskHolder.tasks.get(taskHolder.tasks.keySet().toArray(new String[]{})[taskHolder.currentTask]);
                                taskHolder.currentTask++;
                                return task;
                            }
                        }

                        @Override
                        public void onConnectionStarted() {
                            synchronized (currentLoads)
                            {
                                // Reported as ConnectionStartTimestamp in the result JSON; the
                                // field holds 0 until this runs.
                                currentLoads.get(mac).connectionStartTime = System.currentTimeMillis();
                            }
                        }

                        @Override
                        public void onLogMessage(String message)
                        {
                            ArrayList<Callback> callbacks;
                            synchronized (currentLoads)
                            {
                                callbacks = currentLoads.get(mac).callbacks;
                            }
                            mainHandler.post(() -> {
                                if (callbacks != null) {
                                    for (Callback callback : callbacks) {
                                        callback.onLogEvent(mac, message);
                                    }
                                }
                                synchronized (HistoryManager.callbacks) {
                                    for (Callback callback : HistoryManager.callbacks) {
                                        callback.onLogEvent(mac, message);
                                    }
                                }
                            });
                        }

                        // After the last task, a firmware check runs with anytime true, so any
                        // newer listed version is installed even without force. When that check or
                        // update ends, the holder is flagged complete and removed and
                        // onLoadComplete is sent; until then isLoadInProgress stays true.
                        @Override
                        public void onDownloadComplete()
                        {
                            needUpdateAsync(scanRecord, mac, true, new FwUpdaterCallback()
                            {
                                @Override
                                public void onComplete(boolean bUpdate)
                                {
                                    ArrayList<Callback> callbacks;
                                    synchronized (currentLoads)
                                    {
                                        currentLoads.get(mac).isLoadComplete = true;
                                        callbacks = currentLoads.get(mac).callbacks;
                                        // Removing the entry lets the next downloadHistory or
                                        // downloadLogs for mac start a fresh load.
                                        currentLoads.remove(mac);
                                    }

                                    mainHandler.post(() -> {
                                        if (callbacks != null) {
                                            for (Callback callback : callbacks) {
                                                callback.onLoadComplete(mac);
                                            }
                                        }
                                        synchronized (HistoryManager.callbacks) {
                                            for (Callback callback : HistoryManager.callbacks) {
                                                callback.onLoadComplete(mac);
                                            }
                                        }

                                    });
                                }
                            });
                        }

                        // Same firmware check as on success; then the holder is removed and every
                        // listener gets onLoadError with the connection's exception.
                        @Override
                        public void onDownloadError(Exception e)
                        {
                            needUpdateAsync(scanRecord, mac, true, new FwUpdaterCallback()
                            {
                                @Override
                                public void onComplete(boolean bUpdate)
                                {
                                    ArrayList<Callback> callbacks;
                                    synchronized (currentLoads)
                                    {
                                        callbacks = currentLoads.get(mac).callbacks;
                                        currentLoads.remove(mac);
                                    }

                                    mainHandler.post(() -> {
                                        if (callbacks != null) {
                                            for (Callback callback : callbacks) {
                                                callback.onLoadError(mac, e);
                                            }
                                        }
                                        synchronized (HistoryManager.callbacks) {
                                            for (Callback callback : HistoryManager.callbacks) {
                                                callback.onLoadError(mac, e);
                                            }
                                        }
                                    });
                                }
                            });

                        }
                    });

            // Registered before execution, so interrupt can reach the task even while it waits in
            // the executor queue.
            synchronized (beaconConnectionTasks) {
                beaconConnectionTasks.put(mac, connectionTask);
            }
            executor.execute(connectionTask);
        }
        catch (Exception e)
        {
            // A failure while setting up the connection is reported to this call's callback and to
            // the global listeners on the main thread.
            mainHandler.post(() -> {
                if(callback != null) {
                    callback.onLoadError(mac, e);
                }

                synchronized (HistoryManager.callbacks)
                {
                    for (Callback c : HistoryManager.callbacks)
                    {
                        c.onLoadError(mac, e);
                    }
                }

            });
        }
    }

    /**
     * The log overloads mirror the history ones, passing null for missing arguments and using the
     * current encManager.
     */
    public static void downloadLogs(Context ctx, ScanResult result)
    {
        downloadLogs(ctx, result, null, null, encManager, null);
    }

    public static void downloadLogs(Context ctx, ScanResult result, Callback callback)
    {
        downloadLogs(ctx, result, null, null, encManager, callback);
    }

    public static void downloadLogs(Context ctx, ScanResult result, Integer count)
    {
        downloadLogs(ctx, result, count, null, encManager, null);
    }

    public static void downloadLogs(Context ctx, ScanResult result, Integer count, Callback callback)
    {
        downloadLogs(ctx, result, count, null, encManager, callback);
    }

    public static void downloadLogs(Context ctx, ScanResult result, Long unixtime)
    {
        downloadLogs(ctx, result, null, unixtime, encManager, null);
    }

    public static void downloadLogs(Context ctx, ScanResult result, Long unixtime, Callback callback)
    {
        downloadLogs(ctx, result, null, unixtime, encManager, callback);
    }

    public static void downloadLogs(Context ctx, ScanResult result, Integer count, Long unixtime)
    {
        downloadLogs(ctx, result, count, unixtime, encManager, null);
    }

    public static void downloadLogs(Context ctx, ScanResult result, Integer count, Long unixtime, EncryptionManager encManager, Callback callback)
    {
        downloadLogs(ctx, result.getScanRecord(), result.getRssi(), result.getDevice().getAddress(), count, unixtime, encManager, callback);
    }

    /**
     * Same flow as downloadHistory, but queues a LogDownloadTask and reports through the
     * log-specific callback methods.
     */
    public static void downloadLogs(Context ctx, ScanRecord scanRecord, int rssi, String mac, Integer count, Long unixtime, EncryptionManager encManager, Callback callback)
    {
        try
        {
            DeviceFrame packet = getDeviceFrame(scanRecord, mac, encManager);

            final DownloadTask logDownloadTask = new LogDownloadTask(count, unixtime,
                    new LogDownloadTask.Callback() {
                        long downloadStartTime;

                        @Override
                        public void onDownloadStarted()
                        {
                            downloadStartTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onDownloadProgress(int progress, int runs)
                        {
                            ArrayList<Callback> callbacks;
                            synchronized (currentLoads)
                            {
                                callbacks = currentLoads.get(mac).callbacks;
                            }

                            mainHandler.post(() -> {
                                if (callbacks != null) {
                                    for (Callback callback : callbacks) {
                                        callback.onLogLoadProgress(mac, progress, runs);
                                    }
                                }
                                synchronized (HistoryManager.callbacks) {
                                    for (Callback callback : HistoryManager.callbacks) {
                                        callback.onLogLoadProgress(mac, progress, runs);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDownloadComplete(ArrayList<LogItem> logs, LogItem firstItem)
                        {
                            ArrayList<Callback> callbacks;
                            long connectionStartTime;

                            synchronized (currentLoads) {
                                callbacks = currentLoads.get(mac).callbacks;
                                connectionStartTime = currentLoads.get(mac).connectionStartTime;
                            }

                            // Built like the history result, except that putInsCoolerInfo is not
                            // called, there is no LastEventsAndStatsTimestamp, and the items go
                            // under SyosCoolerEvent.
                            JSONObject finalData = new JSONObject(){
                                {
                                    try {
                                        put("InsCoolerInfo", new JSONObject(){{
                                            put("CoolerId", packet.getInstanceId());
                                            put("Address", mac);
                                            put("Rssi", rssi);
                                            put("LastCoolerEventRawTimestamp", firstItem.getRawTimestamp()*1000L);
                                            put("ConnectionStartTimestamp", connectionStartTime);
                                            put("DownloadStartTimestamp", downloadStartTime);
                                            put("OtaCodeRevision", packet.getFirmwareVersion());
                                            put("ProtocolVersion", packet.getFirmwareVersion());
                                        }});
                                        JSONArray arr = new JSONArray();
                                        for (LogItem item : logs) {
                                            arr.put(item.toJson());
                                        }
                                        put("SyosCoolerEvent", arr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };

                            mainHandler.post(() -> {
                                String data = finalData.toString();
                                if (callbacks != null) {
                                    for (Callback callback : callbacks) {
                                        callback.onLogLoadComplete(mac, logs, data);
                                    }
                                }
                                synchronized (HistoryManager.callbacks) {
                                    for (Callback callback : HistoryManager.callbacks) {
                                        callback.onLogLoadComplete(mac, logs, data);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLogMessage(String message)
                        {
                            ArrayList<Callback> callbacks;
                            synchronized (currentLoads)
                            {
                                callbacks = currentLoads.get(mac).callbacks;
                            }

                            mainHandler.post(() -> {
                                if (callbacks != null) {
                                    for (Callback callback : callbacks) {
                                        callback.onLogEvent(mac, message);
                                    }
                                }
                                synchronized (HistoryManager.callbacks) {
                                    for (Callback callback : HistoryManager.callbacks) {
                                        callback.onLogEvent(mac, message);
                                    }
                                }
                            });
                        }
                    });


            // Here the callback is attached before the task is queued, and the task is added only
            // if no log task exists yet; a finished holder throws into the catch below.
            synchronized (currentLoads) {
                if (currentLoads.containsKey(mac)) {
                    DownloadTaskHolder taskHolder = currentLoads.get(mac);

                    if (taskHolder == null || taskHolder.isLoadComplete) {
                        throw new Exception("Download error");
                    }

                    if (callback != null) {
                        ArrayList<Callback> callbacks = currentLoads.get(mac).callbacks;
                        if (callbacks != null) {
                            callbacks.add(callback);
                        }
                    }

                    if (!taskHolder.tasks.containsKey(LogDownloadTask.class.getName())) {
                        taskHolder.tasks.put(LogDownloadTask.class.getName(), logDownloadTask);
                    }
                    return;
                } else {
                    final ArrayList<Callback> holderCallbacks = new ArrayList<>();
                    if (callback != null) holderCallbacks.add(callback);
                    currentLoads.put(mac, new DownloadTaskHolder() {{
                        this.callbacks = holderCallbacks;
                        this.tasks = new LinkedHashMap<>();
                        this.tasks.put(LogDownloadTask.class.getName(), logDownloadTask);
                        currentTask = 0;
                    }});
                }
            }

            // Only forced updates run before the log download; otherwise downloadData connects
            // once the check reports false.
            needUpdateAsync(scanRecord, mac, false, new FwUpdaterCallback()
            {
                @Override
                public void onComplete(boolean bNeedUpdate)
                {
                    if (!bNeedUpdate) {
                        downloadData(ctx, scanRecord, mac, encManager, callback);
                    }
                }
            });

        } catch (Exception e) {

            // Unlike downloadHistory, a failure for an address that has an update record neither
            // reports an error nor starts maintenance; the call just ends.
            if (getUpdateInfo(mac) == null) {

                mainHandler.post(() -> {
                    ArrayList<Callback> callbacks;
                    if(callback != null)
                    {
                        callback.onLoadError(mac, e);
                    }
                    synchronized (HistoryManager.callbacks)
                    {
                        callbacks = HistoryManager.callbacks;
                        for (Callback c : callbacks)
                        {
                            c.onLoadError(mac, e);
                        }
                    }
                });

            }
        }
    }

    /**
     * Interrupts and forgets the connection task for mac and drops its updater entry. The updater
     * itself gets no call here; removing the entry only stops needUpdateAsync and doUpgradeAsync
     * from treating mac as being updated.
     */
    public static void interrupt(String mac)
    {
        synchronized (beaconConnectionTasks) {
            if (beaconConnectionTasks.containsKey(mac)) {
                beaconConnectionTasks.remove(mac).interrupt();
            }
        }

        synchronized (updaterProcess) {
            if (updaterProcess.containsKey(mac)) {
                updaterProcess.remove(mac);
            }
        }
    }

    /**
     * True from registration by downloadHistory, downloadLogs or doMaintance until the holder for
     * mac is removed.
     */
    public static boolean isLoadInProgress(String mac) {
        synchronized (currentLoads) {
            return currentLoads.containsKey(mac);
        }
    }

    /**
     * Replaces the default used by later calls; connections already created keep the manager they
     * were given.
     */
    public static void setEncryptionManager(EncryptionManager _encManager)
    {
        encManager = _encManager;
    }

    /**
     * Installs the firmware source, context and DFU service class, then requests the firmware list
     * at once and parses it when the URI arrives. This fetch leaves bNeedUpdateInfo unchanged.
     */
    public static void setFwManager(HistoryManager.FwManager _fwManager, Context context, Class<? extends DfuBaseService> _dfuService)
    {
        synchronized (_fwManager) {
            fwManager = _fwManager;
            fwContext = context;
            dfuService = _dfuService;
        }

        _fwManager.getFWList(new FwManagerCallback() {
            @Override
            public void onComplete(Uri uri) {
                parseFWList(context, uri);
            }
        });
    }

    /**
     * force skips the empty-list test; doUpgradeAsync forces a refresh after each completed
     * update.
     */
    protected static void updateFwListFile(boolean force) {
        if (!checkFwManager() || (!force && !needUpdateInfo())) return;
        // The flag is cleared before the request so concurrent callers don't issue duplicate
        // fetches. It is set again once the callback runs, even if parsing failed. Without a
        // fwManager no fetch is made.
        bNeedUpdateInfo = false;
        fwManager.getFWList(new FwManagerCallback() {
            @Override
            public void onComplete(Uri uri) {
                try {
                    parseFWList(fwContext, uri);
                } catch (Exception e) {
                }
                bNeedUpdateInfo = true;
            }
        });
    }

    /**
     * Starts one firmware update for mac. type 1 or a restore uses FWUpdater with the DFU service
     * class, and any other type uses FWUpdaterBg. The updater is registered in updaterProcess, its
     * listener forwards progress and state to listeners, and completion or error removes it and
     * calls callback with false.
     */
    private static void doUpgradeAsync(Context ctx, final ScanRecord scanRecord, final String mac, final int version, final int type, final Uri fwUri, final boolean bRestore, final FwUpdaterCallback callback)
    {
        BaseFWUpdater fwUpdater;
        if (type == 1 || bRestore) {
            fwUpdater = new FWUpdater(scanRecord, mac, mac, fwUri, null, null, ctx, dfuService);
        } else {
            fwUpdater = new FWUpdaterBg(scanRecord, mac, fwUri, null, ctx);
        }
        // When an updater already exists for mac, the one built above is never started and
        // callback is not called.
        synchronized (updaterProcess) {
            if (updaterProcess.containsKey(mac)) {
                // Already updating
                return;
            }
            updaterProcess.put(mac, fwUpdater);
        }

        fwUpdater.setListener(new BaseFWUpdater.UpdateListener() {
            @Override
            public void onProgressChanged(final int progress, final float speed,
                                          final float averageSpeed) {

                // With no holder for mac, only the global listeners receive progress; the empty
                // list makes the first loop below do nothing.
                ArrayList<Callback> callbacks;
                synchronized (currentLoads) {
                    callbacks = currentLoads.containsKey(mac) ?
                            currentLoads.get(mac).callbacks :
                            new ArrayList<>();
                }

                mainHandler.post(() -> {
                    if (callbacks != null) {
                        for (Callback callback : callbacks) {
                            callback.onFwUpdateProgress(mac, progress);
                        }
                    }

                    synchronized (HistoryManager.callbacks) {
                        for (Callback callback : HistoryManager.callbacks) {
                            callback.onFwUpdateProgress(mac, progress);
                        }
                    }
                });
            }

            @Override
            public void onStatusChanged(final BaseFWUpdater.DFUState state,
                                        final String message) {

                // Same lookup as for progress: without a holder, state changes reach only the
                // global listeners.
                ArrayList<Callback> callbacks;
                synchronized (currentLoads) {
                    callbacks = currentLoads.containsKey(mac) ?
                            currentLoads.get(mac).callbacks :
                            new ArrayList<>();
                }

                mainHandler.post(() -> {
                    if (callbacks != null) {
                        for (Callback callback : callbacks) {
                            callback.onFwUpdateEvent(mac, state.toString(), message);
                            // Per-load callbacks get device info parsed from the scan record taken
                            // before the update, so its version is the old one; global callbacks
                            // get the same info with version replaced by the target version.
                            if (state == BaseFWUpdater.DFUState.completed) {
                                callback.onFwUpdateComplete(mac, getDeviceInfo(scanRecord, mac));
                            }
                        }
                    }

                    synchronized (HistoryManager.callbacks) {
                        for (Callback callback : HistoryManager.callbacks) {
                            callback.onFwUpdateEvent(mac, state.toString(), message);
                            if (state == BaseFWUpdater.DFUState.completed) {
                                DeviceInfo info = getDeviceInfo(scanRecord, mac);
                                info.version = version;
                                callback.onFwUpdateComplete(mac, info);
                            }
                        }
                    }

                    // Completed and error both end the update: the entry is removed so a new
                    // update can start, and callback gets false so the waiting download or
                    // maintenance continues.
                    if (state == BaseFWUpdater.DFUState.completed || state == BaseFWUpdater.DFUState.error) {
                        synchronized (updaterProcess) {
                            updaterProcess.remove(mac);
                        }
                        callback.onComplete(false);
                    }
                });

                // After a completed update the list is fetched again whatever its state; this runs
                // directly in the listener, not through mainHandler.
                if (state == BaseFWUpdater.DFUState.completed) {
                    updateFwListFile(true);
                }
            }
        });

        // A restore always builds an FWUpdater above, so the cast holds.
        if (bRestore) {
            ((FWUpdater)fwUpdater).restoreUpdate();
        }
        else {
            fwUpdater.startUpdate();
        }
    }


    /**
     * Decides whether firmware must be installed for mac and starts it if so. Returns true only
     * when doUpgradeAsync was called. callback gets true only when an updater already runs for
     * mac, and otherwise false, at once or after a started update ends. The calling thread may
     * block for up to five seconds waiting for the firmware URI.
     */
    private static boolean needUpdateAsync(ScanRecord scanRecord, String mac, boolean anytime, FwUpdaterCallback callback)
    {
        if (!checkFwManager())
        {
            callback.onComplete(false);
            return false;
        }

        boolean alreadyUpdating;
        synchronized (updaterProcess) {
            alreadyUpdating = updaterProcess.containsKey(mac);
        }
        if (alreadyUpdating) {
            // Already updating
            callback.onComplete(true);
            return false;
        }

        // An unparseable advertisement is handled as a device in maintenance: a MaintenanceFrame
        // is used instead and the update becomes a restore, which doUpgradeAsync runs through
        // FWUpdater.restoreUpdate.
        boolean restore = false;
        DeviceFrame packet;
        try {
            packet = getDeviceFrame(scanRecord, mac, encManager);
        } catch (Exception e) {
            packet = new MaintenanceFrame();
            restore = true;
        }

        // Only these frame classes can be updated; any other parsed frame gets false.
        if (!(BeaconFrame.class.isInstance(packet) ||
                DongleFrame.class.isInstance(packet) ||
                MaintenanceFrame.class.isInstance(packet))) {
            callback.onComplete(false);
            return false;
        }

        // Matches by namespace and instance IDs or by address, in list order.
        FirmwareUpdateInfo updateInfo = getUpdateInfo(packet, mac);

        if (updateInfo == null) {
            callback.onComplete(false);
            return false;
        }

        CountDownLatch latch = new CountDownLatch(1);
        final List<Uri> fws = new ArrayList<>();

        // An update runs only if the listed version is higher than the device's. Example: list 12,
        // device 10. With anytime and force both false, the callback gets false and nothing is
        // installed; with either set, the firmware is requested.
        if (updateInfo.version > packet.getFirmwareVersion()) {
            if (anytime || updateInfo.force) {
                fwManager.getFW(updateInfo.version, updateInfo.fwId, (uri) -> {
                    try {
                        fws.add(uri);
                    } catch (Exception e) {

                    } finally {
                        // The latch is released whether or not adding the URI succeeded, so the
                        // wait below does not run to its timeout because of a failure here.
                        latch.countDown();
                    }
                });
            } else {
                callback.onComplete(false);
                return false;
            }

            try {
                // Waits at most five seconds. If no URI arrived in time, fws is empty and the code
                // falls through to callback false.
                latch.await(5, TimeUnit.SECONDS);
                if (!fws.isEmpty()) {
                    doUpgradeAsync(fwContext, scanRecord, mac, updateInfo.version, updateInfo.type, fws.get(0), restore, callback);
                    return true;
                }
            } catch (Exception e) {
                callback.onComplete(false);
            }
        }

        callback.onComplete(false);

        return false;
    }

    /**
     * Public wrapper that returns null instead of throwing when the advertisement cannot be parsed
     * with the default encManager.
     */
    public static DeviceFrame getDeviceFrame(ScanResult result) {
        try {
            return getDeviceFrame(result.getScanRecord(), result.getDevice().getAddress(), encManager);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Chooses the parser from the protocol type read from the manufacturer-specific data stored
     * under ID 0x59, and parses the whole payload with it; an unrecognized type throws
     * ParseException.
     */
    private static DeviceFrame getDeviceFrame(ScanRecord scanRecord, String mac, EncryptionManager encManager) throws EncryptionManagerException, ParseException
    {
        byte[] rawData = scanRecord.getManufacturerSpecificData(0x59);
        ProtocolType protocolType = ProtocolType.valueOf(rawData);
        switch (protocolType) {
            case SYOS_BEACON:
                return new BeaconFrameParser(encManager).parse(rawData, mac);
            case SYOS_BATTERY:
                return new BatteryFrameParser(encManager).parse(rawData, mac);
            case SYOS_DONGLE:
                return new DongleFrameParser(encManager).parse(rawData, mac);
            default:
                throw new ParseException("Bad frame marker");
        }
    }

    public static DeviceInfo getDeviceInfo(ScanResult result) {
        return HistoryManager.getDeviceInfo(result.getScanRecord(), result.getDevice().getAddress());
    }

    /**
     * Falls back to version 0 and all-F IDs when the frame cannot be parsed, so callers always get
     * a filled object.
     */
    public static DeviceInfo getDeviceInfo(ScanRecord scanRecord, String mac)
    {
        DeviceInfo info = new DeviceInfo();
        try
        {
            DeviceFrame packet = getDeviceFrame(scanRecord, mac, encManager);
            info.version = packet.getFirmwareVersion();
            info.namespaceId = packet.getNamespaceId();
            info.instanceId = packet.getInstanceId();

        }
        catch (Exception e)
        {
            info.version = 0;
            info.namespaceId = "FFFF";
            info.instanceId = "FFFFFF";
        }

        return info;
    }

    public static PacketType checkBLEPacket(ScanResult result) {
        return checkBLEPacket(result.getScanRecord(), result.getDevice().getAddress());
    }

    /**
     * Classifies an advertisement. A parsed frame whose history is not yet read gives
     * newDataAvailable, and one already read gives noNewData. An unparseable one gives
     * newDataAvailable when its address is some record's dfuMac, so a following downloadHistory
     * runs maintenance, and unknownBeacon otherwise. fwList is read as it is, with no refresh
     * requested.
     */
    public static PacketType checkBLEPacket(ScanRecord scanRecord, String mac) {
        try {
            DeviceFrame packet = getDeviceFrame(scanRecord, mac, encManager);
            if (!packet.isHistoryRead()) {
                return PacketType.newDataAvailable;
            }
        } catch (Exception e) {
            synchronized (fwList) {
                for (FirmwareUpdateInfo info : fwList) {
                    if (info.dfuMac.equals(mac)) {
                        return PacketType.newDataAvailable;
                    }
                }
            }
            return PacketType.unknownBeacon;
        }


        return PacketType.noNewData;
    }

    /**
     * Firmware version and IDs passed to onFwUpdateComplete and returned by getDeviceInfo.
     */
    public static class DeviceInfo {
        public int version;
        public String namespaceId;
        public String instanceId;
    }

    /**
     * Supplies firmware files and the firmware list. getFW is called with a listed version and
     * fwId and must answer within five seconds for the update to start; getFWList must deliver a
     * zip that contains the list entry.
     */
    public interface FwManager
    {
        void getFW(int version, int id, FwManagerCallback callback);
        void getFWList(FwManagerCallback callback);
    }

    /**
     * Receives the URI that parseFWList or the updater reads.
     */
    public interface FwManagerCallback
    {
        void onComplete(Uri uri);
    }

	/**
	 * Global listeners are added and removed under the same lock used while events are delivered,
	 * so a change from another thread waits for a delivery in progress.
	 */
	public static void addCallback(Callback callback)
	{
        synchronized (callbacks)
        {
            callbacks.add(callback);
        }
	}
	
	public static void removeCallback(Callback callback)
	{
        synchronized (callbacks)
        {
            callbacks.remove(callback);
        }
    }

    /**
     * Every method is invoked on the main thread. History and log results arrive with the item
     * list and the JSON text; onLoadComplete or onLoadError follows once the connection and the
     * firmware check after it have ended.
     */
    public interface Callback
    {
        void onHistoryLoadComplete(String mac, ArrayList<HistoryItem> history, String json);
        void onHistoryLoadProgress(String mac, int progress, int runs);
        void onLogLoadComplete(String mac, ArrayList<LogItem> logs, String json);
        void onLogLoadProgress(String mac, int progress, int runs);
        void onLogEvent(String mac, String message);
        void onLoadComplete(String mac);
        void onLoadError(String mac, Exception e);
        void onFwUpdateProgress(String mac, int progress);
        void onFwUpdateEvent(String mac, String state, String message);
        void onFwUpdateComplete(String mac, DeviceInfo info);
    }

    /**
     * Per-address state shared by the download entry points, the connection callbacks and the
     * update listener. tasks keeps insertion order for getNextTask, currentTask is the index of
     * the next task to hand out, and connectionStartTime is 0 until the connection starts.
     */
    private static class DownloadTaskHolder {
        LinkedHashMap<String, DownloadTask> tasks;
        ArrayList<Callback> callbacks;
        boolean isLoadComplete;
        int currentTask;
        long connectionStartTime;
    }

    /**
     * Runs an update for a device that advertises under a record's dfuMac. The record's own
     * address, one less, keys the update and the holder, so a device seen as 00:11:22:33:45:00 is
     * updated and tracked as 00:11:22:33:44:FF. If the update started, a holder with only
     * callbacks is added so progress reaches the caller.
     */
    public static void doMaintance(Context context, ScanRecord scanRecord, String mac, Callback callback)
    {
        HistoryManager.FirmwareUpdateInfo info = getUpdateInfo(mac);
        if (info == null) return;
        // Locking on the caller's context serializes maintenance calls that pass the same context
        // object.
        synchronized (context) {
            // anytime is true, so the listed version is installed even when not forced; when the
            // advertisement cannot be parsed, needUpdateAsync runs it as a restore. The holder is
            // removed once the callback reports false, whether the update ended or never started.
            boolean res = needUpdateAsync(scanRecord, info.mac, true, new FwUpdaterCallback() {
                @Override
                public void onComplete(boolean bUpdateNeeded) {
                    if (!bUpdateNeeded) {
                        synchronized (currentLoads) {
                            currentLoads.remove(info.mac);
                        }
                    }
                }
            });
            if (res) {
                synchronized (currentLoads) {
                    // An existing holder for the record address is kept, so the callbacks already
                    // attached to it stay in place.
                    if (!currentLoads.containsKey(info.mac)) {
                        final ArrayList<Callback> holderCallbacks = new ArrayList<>();
                        if (callback != null) holderCallbacks.add(callback);
                        currentLoads.put(info.mac, new DownloadTaskHolder() {{
                            this.callbacks = holderCallbacks;
                        }});
                    }
                }
            }
        }
    }
}
