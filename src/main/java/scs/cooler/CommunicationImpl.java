/*
 * Turns BLE scan results into cooler objects, using two signed JSON files to decide which devices
 * are known and which bottlers are enabled. parseBottlersFile checks and parses the bottlers file
 * into the shared settings group. loadIdentifiersFile checks and parses the identifier file into
 * controllerMap and records the outcome in loadStatus. getSCSScannedBluetoothDevice reads a
 * bottler ID from a device name and checks it against controllerMap and settings; getSCSCooler
 * then builds a cooler through the cooler factory from the session, settings and keys. Until the
 * setters supply a session and a scan-result factory, and settings exist, those two methods return
 * null.
 */
package scs.cooler;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import com.dravalix.scs.scscommunicationsdk.BluetoothExtKt;
import com.dravalix.scs.scscommunicationsdk.SCSBottler;
import com.dravalix.scs.scscommunicationsdk.SCSCooler;
import com.dravalix.scs.scscommunicationsdk.SCSError;
import com.dravalix.scs.scscommunicationsdk.SCSLoadIdentifiersFileStatus;
import com.dravalix.scs.scscommunicationsdk.SCSScannedBluetoothDevice;

import app.comms.ResourceIds;
import app.comms.ScsException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import logging.AppLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommunicationImpl {
	/**
	 * The subclass decides this per bottler ID; every cooler build path passes its result to
	 * createCooler as the allowed flag.
	 */
	protected abstract boolean isBottlerAllowed(int bottlerId);

	/**
	 * Constructor.
	 *
	 * @param sdkKey SDK key supplied by the app. Must not be empty.
	 * @throws SCSError if the given key is empty or the library verification fails
	 */
    public CommunicationImpl(
    	Context context,
    	String sdkKey,
    	long timeoutMillis,
    	boolean autoConnect,
    	boolean autoReconnect,
    	boolean keepAlive,
        AssetCopier fileHelper,
        AssetVerifier securityUtils,
        CoolerFactory coolerImplFactory,
        int scanMode,
        boolean verbose,
        boolean strictMode,
        app.comms.AssetVerifier libraryVerifier
    ) {
    	this.sdkKey = sdkKey;
    	this.timeoutMillis = timeoutMillis;
    	this.autoConnect = autoConnect;
    	this.autoReconnect = autoReconnect;
        this.keepAlive = keepAlive;
        this.fileHelper = fileHelper;
        this.securityUtils = securityUtils;
        this.coolerFactory = coolerImplFactory;
        this.scanMode = scanMode;
        this.verbose = verbose;
        this.strictMode = strictMode;

        // These start empty so that isInList and getSCSCooler can run before any identifier file
        // is loaded.
        loadStatus = SCSLoadIdentifiersFileStatus.NOT_LOADED;
        appKey = "";
        appSecret = "";
		controllerMap = new HashMap();

		AppLog.INSTANCE.info("SCSCommunicationImpl %s", Thread.currentThread().toString());

        // Only a weak reference is kept; every later use checks it for null and falls back to an
        // empty message, so errors are still thrown after the context is collected.
        contextRef = new WeakReference<>(context);

        // Only the exact empty string is rejected here; a null key passes this check.
        if("" .equals(sdkKey)) {
            final Context weakContext = contextRef.get();
            throw new SCSError(4, weakContext != null ? weakContext.getString(ResourceIds.org_spcs_sdk_key_not_provided) : "");
        }

        mainHandler = new Handler(Looper.getMainLooper());

        final Context weakContext = contextRef.get();
        if(weakContext != null) {
            // The library check runs only while the context is still reachable, and a false result
            // aborts construction with code 4.
            if (!libraryVerifier.verify(weakContext.getAssets())) {
                throw new SCSError(4, weakContext.getString(ResourceIds.mes_lib_copy_failed));
            }
        }
    }

    private WeakReference<Context> contextRef;
    private final Handler mainHandler;

    public final WeakReference<Context> getContextRef() {
        return contextRef;
    }

    private final long timeoutMillis;
    /**
     * SDK key supplied by the app. Must not be empty.
     */
    private final String sdkKey;

    private final boolean autoConnect;

    private final boolean autoReconnect;

    private final boolean keepAlive;

    private final AssetCopier fileHelper;

    private final AssetVerifier securityUtils;
    private final CoolerFactory coolerFactory;
    private final int scanMode;
    private final boolean verbose;
    private final boolean strictMode;

    /**
     * Only the LOADED value lets getSCSScannedBluetoothDevice check names against controllerMap.
     */
    private SCSLoadIdentifiersFileStatus loadStatus;

    private String appKey;

    private String appSecret;

    private ConnectionQueue session;

    /**
     * Keys are upper-cased controllerId values from the identifier file; lookups use the sha256Hex
     * of the device name.
     */
    private HashMap<String, CoolerIdentifierUpdate> controllerMap;

    /**
     * This is the bottler group shared by cooler creation, bottler lookups and enable updates;
     * parseBottlersFile or setSettings replaces it.
     */
    private BottlerGroup settings;

    private ScannedDeviceFactory scanResultFactory;

    private AutoTimeChecker connectionStateProvider;

    private AppExecutors executorProvider;

    private boolean debugEnabled;

    /**
     * Expects a JSON object with checksum, encryptedSDKKey and a Base64 bottlers field that
     * decodes to a JSON array. Tabs and line breaks are stripped first, which also removes them
     * from inside string values.
     */
    public final void parseBottlersFile(String fileContents, String sdkKey) throws ScsException {
        try{
            final String stripRegex = "(\\r\\n|\\n|\\r|\\t)";
            final String content = fileContents.replaceAll(stripRegex, "");
            JSONObject reader = new JSONObject(content);

            String fileSignature  = reader.getString("checksum");
            String encryptedSDKKey= reader.getString("encryptedSDKKey");
            // Flag 0 is the default Base64 alphabet. Invalid Base64 raises
            // IllegalArgumentException, which none of the clauses below catches, so it passes to
            // the caller.
            String bottlers = new String( Base64.decode(reader.getString("bottlers"), 0), kotlin.text.Charsets.UTF_8);
            // The checksum covers the raw encryptedSDKKey text followed by the decoded bottlers
            // JSON, so both must match exactly what was signed.
            String verifyString = securityUtils.sha256Base64(encryptedSDKKey + bottlers);

            // Parsed before either signature check, so malformed bottlers JSON ends in the
            // JSONException handler, also with code 1, before any signature is checked.
            JSONArray bottlerArray = new JSONArray(bottlers);
            if(!securityUtils.verifySignature(fileSignature, verifyString)){
                Context context = contextRef.get();
                throw new SCSError(1,
                        context != null ? context.getString(ResourceIds.mes_bottler_file_not_valid) : "" );
            }
            // This check ties the file to the sdkKey argument, not the field; a file signed for
            // another key fails with the same code 1.
            if(!securityUtils.verifySignature(encryptedSDKKey, sdkKey)){
                Context context = contextRef.get();
                throw new SCSError(1,
                        context != null ? context.getString(ResourceIds.mes_bottler_file_not_valid) : "");
            }

            List<BottlerInfo> bottlerInfoList = new ArrayList<>();
            // Each bottler needs bottlerId, bottlerName, peripherals, commands and parameters; if
            // any of them is missing, a JSONException is thrown and the method fails with code 1.
            for(int b = 0; b < bottlerArray.length(); b++){

                JSONObject bottlerObj = bottlerArray.getJSONObject(b);
                int bottlerId = bottlerObj.getInt("bottlerId");
                String bottlerName = bottlerObj.getString("bottlerName");
                List<String> bottlperPeripherals = new ArrayList<>();

                JSONArray peripherals = bottlerObj.getJSONArray("peripherals");
                for(int i = 0; i < peripherals.length(); i++){
                    String peripheral = peripherals.getString(i);
                    bottlperPeripherals.add(peripheral);
                }

                List<String> bottlerCommands = new ArrayList<>();

                JSONArray commands = bottlerObj.getJSONArray("commands");
                for(int c = 0; c < commands.length(); c++){
                    bottlerCommands.add(commands.getString(c));
                }

                List<BottlerParameterImpl> bottlerParams = new ArrayList<>();
                JSONArray parameters = bottlerObj.getJSONArray("parameters");
                for(int p = 0; p < parameters.length(); p++){
                    JSONObject param = parameters.getJSONObject(p);
                    String parameterId = param.getString("parameterId");
                    // optDouble yields NaN when a bound is missing or not numeric, and optBoolean
                    // yields false, so absent fields don't throw.
                    Double min = param.optDouble("minValue");
                    Double max = param.optDouble("maxValue");
                    boolean permission = param.optBoolean("permission");
                    BottlerParameterImpl bottlerParam = new BottlerParameterImpl(parameterId, min, max, permission);
                    bottlerParams.add(bottlerParam);
                }

                BottlerInfo bottlerInfo = new BottlerInfo(bottlerId, bottlerName, bottlperPeripherals, bottlerParams, bottlerCommands);
                bottlerInfoList.add(bottlerInfo);

                // The group is rebuilt from the growing list after each bottler. If a later entry
                // fails to parse, settings keeps the group built from the entries before it.
                settings = BottlerGroupFactory.INSTANCE.createBottlerGroup(bottlerInfoList);

                if(settings != null && settings.size() == 0) {
                    Context context = contextRef.get();
                    throw new ScsException(15, context != null ? context.getString(ResourceIds.mes_bottler_file_is_empty) : "");
                }
            }
        } catch (JSONException e) {
            AppLog.INSTANCE.error(e);
            Context context = contextRef.get();
            throw new SCSError(1,
                    context != null ? context.getString(ResourceIds.mes_bottler_file_not_valid) : "");
        } catch (InvalidKeyException e) {
            AppLog.INSTANCE.error(e);
            Context context = contextRef.get();
            throw new SCSError(3,
                context != null ? context.getString(ResourceIds.mes_both_string_crypo_exception) : "");
        } catch (CertificateException e) {
            AppLog.INSTANCE.error(e);
            Context context = contextRef.get();
            throw new SCSError(4, context != null ? context.getString(ResourceIds.mes_security_error) : "");
        } catch (UnsupportedEncodingException e) {
            AppLog.INSTANCE.error(e);
            Context context = contextRef.get();
            throw new SCSError(4, context != null ? context.getString(ResourceIds.mes_security_error) : "");
        } catch (IOException e) {
            AppLog.INSTANCE.error(e);
            Context context = contextRef.get();
            throw new SCSError(6, context != null ? context.getString(ResourceIds.mes_big_file_error) : "");
        } catch (SignatureException e) {
            AppLog.INSTANCE.error(e);
            Context context = contextRef.get();
            throw new SCSError(4, context != null ? context.getString(ResourceIds.mes_security_error) : "");
        } catch (NoSuchAlgorithmException e) {
            AppLog.INSTANCE.error(e);
            Context context = contextRef.get();
            throw new SCSError(4, context != null ? context.getString(ResourceIds.mes_security_error) : "");
        }
    }

    /**
     * Uses the bottlers file's layout, except that coolers is plain JSON text rather than Base64.
     * JSON and signature failures use code 7, which loadIdentifiersFile maps to INVALID; codes 3
     * and 4 reach its default case and report NOT_FOUND.
     */
    private HashMap<String, CoolerIdentifierUpdate> parseIdentifierMap(String fileContents, String sdkKey){
        HashMap<String, CoolerIdentifierUpdate> _controllerMap = new HashMap<>();
        try{
            final String stripRegex = "(\\r\\n|\\n|\\r|\\t)";
            final String content = fileContents.replaceAll(stripRegex, "");
            JSONObject reader = new JSONObject(content);
            String checksum  = reader.getString("checksum");
            String ek = reader.getString("encryptedSDKKey");
            String coolers = reader.getString("coolers");
            // The key and the cooler text are hashed exactly as stored, before the coolers array
            // is parsed.
            String verifyString = securityUtils.sha256Base64(ek + coolers);

            JSONArray controllerArray = new JSONArray(coolers);

            // A bad checksum or a bad SDK key throws code 7, so loadIdentifiersFile reports
            // INVALID.
            if(!securityUtils.verifySignature(checksum, verifyString)){
                Context context = contextRef.get();
                AppLog.INSTANCE.error(context != null ? context.getString(ResourceIds.mes_json_error) : "");
                throw new SCSError(7, context != null ? context.getString(ResourceIds.mes_json_error) : "");
            }
            // Here sdkKey is already the sha256Base64 digest of the stored key, as
            // loadIdentifiersFile passes it.
            if(!securityUtils.verifySignature(ek, sdkKey)){
                Context context = contextRef.get();
                AppLog.INSTANCE.error(context != null ? context.getString(ResourceIds.mes_json_error) : "");
                Context errorContext = contextRef.get();
                throw new SCSError(7, errorContext != null ? errorContext.getString(ResourceIds.mes_json_error) : "");
            }

            for(int c = 0; c < controllerArray.length(); c++){
                JSONObject jsonObject = controllerArray.getJSONObject(c);
                String cId = jsonObject.getString("controllerId");
                // Locale.ROOT keeps the upper-casing independent of the device locale, so "abc1"
                // always becomes "ABC1".
                cId = cId.toUpperCase(Locale.ROOT);

                int oemId = jsonObject.getInt("oemId");
                int bId = jsonObject.getInt("bottlerId");
                int bFwId = jsonObject.getInt("brandId");
                String controllerId = jsonObject.getString("controllerId");
                controllerId = controllerId.toUpperCase(Locale.ROOT);
                // optString gives an empty string when oemSerial is absent; the other fields are
                // required, and a missing one throws JSONException, which becomes code 7.
                String oemSerial = jsonObject.optString("oemSerial");
                String beaconUuid = jsonObject.getString("beaconUuid");
                String coolerId = jsonObject.getString("coolerId");

                // A repeated controllerId overwrites the earlier entry, so the last one in the
                // file wins. The map is new on each call, and the caller replaces controllerMap
                // only when this method returns normally.
                _controllerMap.put(
                        cId,
                        new CoolerIdentifierUpdate(oemId, bId, bFwId, controllerId, oemSerial, beaconUuid, coolerId, 385, 385 )
                );
            }
        } catch (JSONException e) {
            AppLog.INSTANCE.error(e);
            Context context = contextRef.get();
            throw new SCSError(7, context != null ? context.getString(ResourceIds.mes_json_error) : "");
        } catch (InvalidKeyException e) {
            AppLog.INSTANCE.error(e);
            Context context = contextRef.get();
            throw new SCSError(3, context != null ? context.getString(ResourceIds.mes_both_string_crypo_exception) : "");
        } catch (CertificateException e) {
            AppLog.INSTANCE.error(e);
            Context context = contextRef.get();
            throw new SCSError(4, context != null ? context.getString(ResourceIds.mes_security_error) : "");
        } catch (UnsupportedEncodingException e) {
            AppLog.INSTANCE.error(e);
            Context context = contextRef.get();
            throw new SCSError(4, context != null ? context.getString(ResourceIds.mes_security_error) : "");
        } catch (IOException e) {
            AppLog.INSTANCE.error(e);
            Context context = contextRef.get();
            throw new SCSError(6, context != null ? context.getString(ResourceIds.mes_big_file_error) : "");
        } catch (SignatureException e) {
            AppLog.INSTANCE.error(e);
            Context context = contextRef.get();
            throw new SCSError(4, context != null ? context.getString(ResourceIds.mes_security_error) : "");
        } catch (NoSuchAlgorithmException e) {
            AppLog.INSTANCE.error(e);
            Context context = contextRef.get();
            throw new SCSError(4, context != null ? context.getString(ResourceIds.mes_security_error) : "");
        }
        return _controllerMap;
    }

    /**
     * Optional; without an executor, getSCSCooler runs the builder inline on the calling thread.
     */
    public final void setExecutorProvider(AppExecutors pool) {
        executorProvider = pool;
    }

    /**
     * getSCSCooler returns null until a session is set.
     */
    public final void setSession(ConnectionQueue session) {
        this.session = session;
    }

    public final void setDebugEnabled(boolean enable) {
        debugEnabled = enable;
    }

    public final void setAppKey(String key) {
        appKey = key;
    }

    public final void setAppSecret(String secret) {
        appSecret = secret;
    }

    /**
     * Without a factory, getSCSScannedBluetoothDevice returns null.
     */
    public final void setScanResultFactory(ScannedDeviceFactory factory){
        scanResultFactory = factory;
    }

    protected final void setSettings(BottlerGroup settings){
        this.settings = settings;
    }

    /**
     * Without a provider, coolers built through the builder paths get false for automatic
     * date-time.
     */
    public final void setConnectionStateProvider(AutoTimeChecker provider){
        connectionStateProvider = provider;
    }

    /**
     * A device matches only when some upper-cased controllerId equals the sha256Hex digest of its
     * name exactly.
     */
    private boolean isInList(String deviceName){
        String encodedDeviceName = securityUtils.sha256Hex(deviceName);

        boolean isInList = controllerMap.get(encodedDeviceName) != null ? true : false;
        AppLog.INSTANCE.info("Checking: %s, in list: %s", deviceName, isInList);
        return isInList;
    }

    /**
     * Returns the enabled flag of the first bottler with this ID. Missing settings, or an ID that
     * matches no bottler, gives false.
     */
    private boolean isBottlerEnabled(int bottlerId){
        List<SCSBottler> bottlers = (settings != null) ? settings.getBottlers() : null;
        if(bottlers != null){
            for(SCSBottler bottler : bottlers ) {
                if(bottler.getBottlerId() == bottlerId) {
                    return bottler.getBottlerEnabled();
                }
            }
        }
        return false;
    }

    /**
     * Returns an empty list, never null, when no settings exist, wrapped so that callers can't add
     * or remove entries.
     */
    public final List<SCSBottler> getBottlerList() {
        List<SCSBottler> settingsList = (this.settings != null) ? this.settings.getBottlers() : null;
        if(settingsList == null) settingsList = Collections.emptyList();
        return Collections.unmodifiableList(settingsList);
    }


    /**
     * Session, context and settings are read once into locals, so the builder uses one consistent
     * set even if a setter runs while it waits.
     */
    public final SCSCooler getSCSCooler(SCSScannedBluetoothDevice discoveredBluetoothDevice) {
        final ConnectionQueue sessionSnapShot = session;
        final Context context = contextRef.get();
        final BottlerGroup settingsSnapShot = settings;

        Callable<SCSCooler> builder;

        // Identifier-update path: it passes the controllerMap entry for the name's digest, or null
        // if there is none, with the valid flag false. controllerMap itself is read when the
        // builder runs, not taken up front.
        if(discoveredBluetoothDevice.getIdentifierUpdateRequired() && !controllerMap.isEmpty() && sessionSnapShot != null && context != null && settingsSnapShot != null) {
            builder = () -> {
                CoolerIdentifierUpdate scsCoolerParams = controllerMap.get(securityUtils.sha256Hex(discoveredBluetoothDevice.getBluetoothDeviceName()));
                return coolerFactory.createCooler(sessionSnapShot, context, discoveredBluetoothDevice.getBluetoothDevice(),
                        discoveredBluetoothDevice.getRssi(), appSecret, appKey, debugEnabled, settingsSnapShot,
                        connectionStateProvider != null ? connectionStateProvider.isAutomaticDateTimeEnabled() : false,
                        isBottlerAllowed(discoveredBluetoothDevice.getBottlerId()), autoConnect, autoReconnect, keepAlive, scsCoolerParams, false, scanMode,
                        discoveredBluetoothDevice.getBluetoothDeviceName(), verbose, strictMode);
            };
        } else {
            // Otherwise only a device marked valid is built, with no identifier entry. A missing
            // session, context or settings returns null before any thread work.
            if(discoveredBluetoothDevice.isValid() && sessionSnapShot != null && context != null && settingsSnapShot != null) {
                builder = () -> coolerFactory.createCooler(sessionSnapShot, context, discoveredBluetoothDevice.getBluetoothDevice(),
                        discoveredBluetoothDevice.getRssi(), appSecret, appKey, debugEnabled, settingsSnapShot,
                        connectionStateProvider != null ? connectionStateProvider.isAutomaticDateTimeEnabled() : false,
                        isBottlerAllowed(discoveredBluetoothDevice.getBottlerId()), autoConnect, autoReconnect, keepAlive, null, discoveredBluetoothDevice.isValid(), scanMode,
                        discoveredBluetoothDevice.getBluetoothDeviceName(), verbose, strictMode);
            } else {
                return null;
            }
        }

        // Runs the builder inline on the main thread. On any other thread it hands a FutureTask to
        // the executor, or runs it inline when no executor is set, and blocks in get() with no
        // timeout.
        try {
            if(Looper.getMainLooper() != null) {
                if(Looper.getMainLooper().getThread() == Thread.currentThread()){
                    return builder.call();
                } else {
                    FutureTask<SCSCooler> futureTask = new FutureTask<>(builder);
                    final AppExecutors executorSnapShot = this.executorProvider;
                    Executor executor = executorSnapShot != null ? executorSnapShot.getExecutor() : null;
                    if(executor != null) {
                        executor.execute(futureTask);
                    } else {
                        futureTask.run();
                    }
                    // get() rethrows a builder failure wrapped in ExecutionException; the catch
                    // below logs it and returns null, as it does for any other exception.
                    SCSCooler cooler = futureTask.get();
                    return cooler;
                }
            } else {
                // With no main looper the cooler is built directly, passing true for both
                // automatic date-time and valid, whatever the provider or the device says.
                final SCSCooler cooler = coolerFactory.createCooler(sessionSnapShot, context, discoveredBluetoothDevice.getBluetoothDevice(), discoveredBluetoothDevice.getRssi(), appSecret, appKey, debugEnabled, settingsSnapShot, true, isBottlerAllowed(discoveredBluetoothDevice.getBottlerId()), autoConnect, autoReconnect, keepAlive, null, true, scanMode, discoveredBluetoothDevice.getBluetoothDeviceName(), verbose, strictMode);
                return cooler;
            }
        } catch (Exception exception) {
            AppLog.INSTANCE.error(exception);
            return null;
        }
    }

    public final SCSScannedBluetoothDevice getSCSScannedBluetoothDevice(BluetoothDevice bluetoothDevice, String bluetoothDeviceName, int rssi, long lastSeenLE) {
        boolean isBottlerEnabled = false;
        boolean cooler_is_defined = false;
        // The BLE device name is expected to be 19 characters long; characters 13..15 hold the bottler ID.
        final String bleDeviceNameFallback = (bluetoothDeviceName == null) ? BluetoothExtKt.getNameSafely(bluetoothDevice, contextRef.get()) : bluetoothDeviceName;

        int bottlerId = 0;
        // A device at -90 dBm or weaker, or with a name other than 19 characters, keeps bottlerId
        // 0 and both flags false.
        if(rssi > -90 && bleDeviceNameFallback != null && bleDeviceNameFallback.length() == 19) {
            // Example: "042" at these positions gives bottlerId 42, while "A4X" fails parseInt and
            // gives -1.
            String bottlerIdString = bleDeviceNameFallback.substring(13,16);
            try {
                bottlerId = Integer.parseInt(bottlerIdString);
            } catch (NumberFormatException ex) {
                bottlerId = -1;
            }
            // Checked only once the identifier file is LOADED; before that, no device counts as
            // defined.
            cooler_is_defined = loadStatus == SCSLoadIdentifiersFileStatus.LOADED ? isInList(bleDeviceNameFallback) : false;

            // A device found in the identifier list is reported with bottler-enabled false, so the
            // two flags are never both true.
            isBottlerEnabled = !cooler_is_defined ? isBottlerEnabled(bottlerId): false;
        }

        final ScannedDeviceFactory devicefactory = scanResultFactory;
        return devicefactory != null ? devicefactory.createScannedDevice(bluetoothDevice, bleDeviceNameFallback, rssi, lastSeenLE, isBottlerEnabled, bottlerId, cooler_is_defined) : null;
    }

    public final String getScsVersionInfo() {
        String packageVersion = String.format("%s v%s", "ScsCommunicationSDK", kotlin.text.StringsKt.removeSuffix("4.3.1.318", ".9999"));
        // the build type is only appended for non-release builds
        String version = !"release".equals("release") ? packageVersion + " release" : packageVersion;
        return version;
    }

    /**
     * The path is folderName plus identifier_update.json with no separator added: "ids/" reads
     * "ids/identifier_update.json", but "ids" reads "idsidentifier_update.json".
     */
    public SCSLoadIdentifiersFileStatus loadIdentifiersFile(String folderName) {
        try {
            // currentThreadTimeMillis counts CPU time of this thread only, so time spent waiting
            // on the executor read is not in the logged value.
            // The file reader throws these exceptions undeclared; this keeps the catch clauses below legal.
            if (false) {
                throw (ScsException) null;
            }
            if (false) {
                throw (FileNotFoundException) null;
            }
            long beginTime = SystemClock.currentThreadTimeMillis();
            String srcFolder = folderName;
            String fileName = "identifier_update.json";
            final Context context = contextRef.get();
            // With no context or a null read, the content becomes empty, JSONObject rejects it,
            // and the result is INVALID through code 7.
            String fileContent = context != null ? (String) ByteUtils.Instance.runOnExecutor(new IdentifierFileReader(context, srcFolder + fileName)) : null;
            if(fileContent == null) fileContent = "";
            // The stored key is hashed with sha256Base64 first, and parseIdentifierMap checks
            // encryptedSDKKey against that digest, not the raw key.
            controllerMap = parseIdentifierMap(fileContent, securityUtils.sha256Base64(sdkKey));
            long endTime = SystemClock.currentThreadTimeMillis();
            AppLog.INSTANCE.info("Load time: %s", endTime - beginTime);
            // Reached only after a successful parse, so LOADED always comes with a newly replaced
            // controllerMap; after a failure the previous map stays in place.
            loadStatus = SCSLoadIdentifiersFileStatus.LOADED;
            return loadStatus;
        } catch (ScsException se) {
            loadStatus = SCSLoadIdentifiersFileStatus.INVALID;
        } catch (SCSError err) {
            // Code 6 comes from an IOException during parsing and 7 from JSON or signature
            // failures; codes 3 and 4 fall to the default case.
            switch(err.getErrorCode()) {
                case 6: // file could not be read
                    loadStatus = SCSLoadIdentifiersFileStatus.NOT_FOUND;
                    break;
                case 7: // file content is invalid
                    loadStatus = SCSLoadIdentifiersFileStatus.INVALID;
                    break;
                default:
                    loadStatus = SCSLoadIdentifiersFileStatus.NOT_FOUND;
                    break;
            }
        } catch (FileNotFoundException e) {
            loadStatus = SCSLoadIdentifiersFileStatus.NOT_FOUND;
        } finally {
            return loadStatus;
        }
    }

    public final boolean getDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Throws code 16 before changing anything when no bottler in the input is enabled, which
     * includes an empty list.
     */
    public final void updateBottlersEnabledStatus(List<? extends SCSBottler> bottlers) throws ScsException {
        boolean diff = false;
        for(SCSBottler b : bottlers){
            if(b.getBottlerEnabled()) diff = true;
        }
        if(!diff) {
            Context context = contextRef.get();
            throw new ScsException(16, context != null ? context.getString(ResourceIds.mes_user_tries_to_disable_all_bottlers) : "");
        }
        // Each flag is copied onto the settings bottler with the same ID; IDs not present in
        // settings are ignored.
        for(SCSBottler translation : bottlers) {
            final BottlerGroup settingsSnapShot = settings;
            if(settingsSnapShot != null) {
                for(SCSBottler b : settingsSnapShot.getBottlers()) {
                    if(translation.getBottlerId() == b.getBottlerId()){
                        b.setBottlerEnabled(translation.getBottlerEnabled());
                        break;
                    }
                }
            }
        }
    }

    public final ConnectionQueue getSession() {
        return session;
    }

    /**
     * The single instance of an empty holder; the private constructor keeps it the only one.
     */
    public static final Companion companion = new Companion();
    public static final class Companion {
        private Companion() {
        }
    }
}
