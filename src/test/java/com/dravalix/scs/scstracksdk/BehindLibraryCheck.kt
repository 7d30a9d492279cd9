package com.dravalix.scs.scstracksdk

import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import androidx.work.Configuration
import kotlinx.coroutines.cancel
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.comms.CommsComponentHolder
import com.dravalix.scs.scscommunicationsdk.CommunicationModule
import com.dravalix.scs.scscommunicationsdk.SCSBottler
import com.dravalix.scs.scscommunicationsdk.SCSBottlerParameter
import com.dravalix.scs.scscommunicationsdk.SCSCommunication
import com.dravalix.scs.scscommunicationsdk.SCSCooler
import com.dravalix.scs.scscommunicationsdk.SCSLoadIdentifiersFileStatus
import com.dravalix.scs.scscommunicationsdk.SCSScannedBluetoothDevice
import com.dravalix.scs.scscommunicationsdk.SdkComponent
import scs.cooler.BottlerFactory
import scs.cooler.BottlerGroup
import scs.cooler.BottlerGroupFactory
import scs.cooler.BottlerInfo
import scs.cooler.BottlerParameterFactory
import scs.cooler.ConnectionQueue

/**
 * Tests begin behind the comms SDK's library check (which stays in force): the SDK graph as it
 * stands once that check has passed, built the way Scst_TrackBuilder/TrackFactory/AbstractTrack.create2
 * build it, with the bottler stored as a granted activation stores it.
 */
internal fun buildSdkBehindLibraryCheck(context: Context, appType: Scst_TrackAppTypes = Scst_TrackAppTypes.ASSET_TRACK,
                                        bottlerId: Int = 42, activate: Boolean = true,
                                        statisticsToRetain: Set<Scst_CoolerStatisticTypes> = emptySet()): AbstractTrack {
    // The app hands WorkManager its configuration; a test one stands in for it here.
    if (!WorkManager.isInitialized()) WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    // Scst_TrackBuilder's defaults, in AbstractTrack.create2's order.
    val module = BehindLibraryCheckModule(context.applicationContext, appType, bottlerId, statisticsToRetain)
    val component = DaggerTrackComponent(module)
    TrackComponentHolder.component = component
    val track = component.provideSettings()
    TrackFactory::class.java.getDeclaredField("track").apply { isAccessible = true }.set(TrackFactory, track)
    if (activate) storeGrantedActivation(track, bottlerId)
    return track
}

/** Lets go of what the built SDK holds for the process (the track, its graph, its database), so later tests build anew. */
internal fun releaseSdkBehindLibraryCheck() {
    val track = TrackFactory::class.java.getDeclaredField("track").apply { isAccessible = true }
    // Its coroutines (a service bind waiting for its timeout, say) end with it, not in a later test.
    (track.get(TrackFactory) as AbstractTrack?)?.scope?.cancel()
    track.set(TrackFactory, null)
    TrackComponentHolder.component = null
    val db = EventsDB::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (db.get(null) as EventsDB?)?.close()
    db.set(null, null)
}

/** Android's binding of [service] as the SDK binds it, handing over [binder]. */
internal fun bindServiceInTest(app: android.app.Application, service: Class<*>, binder: IBinder) =
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, service), ComponentName(app, service), binder)

/** TrackService started as StartTrackServiceActivity starts it, and bound as Android binds it for the SDK. */
internal fun startTrackServiceInTest(app: android.app.Application): ServiceController<TrackService> {
    Robolectric.buildActivity(StartTrackServiceActivity::class.java).setup()
    val intent = shadowOf(app).nextStartedService
    val service = Robolectric.buildService(TrackService::class.java, intent).create()
    bindServiceInTest(app, TrackService::class.java, service.get().onBind(intent))
    return service
}

/** Runs the main looper until [condition] holds, or 60 s pass. */
internal fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 60_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Runs the main looper a task at a time until it stays idle; false if it is still busy after 5000 tasks (the screens never settle). */
internal fun settles(): Boolean {
    val looper = shadowOf(Looper.getMainLooper())
    var quiet = 0
    repeat(5000) {
        if (!looper.isIdle) { quiet = 0; looper.runOneTask() } else if (++quiet < 50) Thread.sleep(10) else return true
    }
    return false
}

/** Stores the bottler as a granted activation does (the licence server stand-in always refuses). */
internal fun storeGrantedActivation(track: AbstractTrack, bottlerId: Int = 42, activationCode: String = "042123456", endpoint: String = "") {
    // What processActivationResponse stores from a granted answer, before it fetches the company details (their endpoint).
    track.activation.setActivationSettings(ActivationSettings(true, "Bottler", "app-id", bottlerId, activationCode.toCharArray(), endpoint))
    track.activation.findActiveRepo(bottlerId)?.run {
        setCallingAppName(track.callingAppName ?: "")
        callingAppVersion = track.callingAppVersion ?: ""
        setCallingAppType(track.appType.toString())
    }
    track.isServiceActive = true
}

internal class BehindLibraryCheckModule(context: Context, appType: Scst_TrackAppTypes, private val bottlerId: Int,
                                        statisticsToRetain: Set<Scst_CoolerStatisticTypes> = emptySet()) :
    TrackComponent.TrackModule(context, appType, true, 0, statisticsToRetain, emptySet(), CharArray(0), false, true,
        BooleanResult(false), true, 0.3f, 2, true, FeatureFlag(true)) {
    override fun createScsCommunication(context: Context, keyManager: CharArrayProvider, syncedTimeClock: ScanTimer): SCSCommunication =
        PassedCheckCommunication(context.applicationContext, keyManager.name, syncedTimeClock.currentTimeMillis(),
            BottlerGroupFactory.INSTANCE.createBottlerGroup(listOf(BottlerInfo(bottlerId, "Bottler", listOf<String>(), listOf<Any>(), listOf<String>()))))
}

/**
 * The communication object SCSCommunicationFactory.create hands back once the library check has
 * passed, from the comms SDK's own parts, with the bottler group a verified bottler file gives.
 */
internal class PassedCheckCommunication(private val context: Context, sdkKey: String, timeout: Long, private val bottlers: BottlerGroup) : SCSCommunication {
    private val sdk = SdkComponent.SdkModule(context, sdkKey, timeout, false, false, true, true, 2, false, false)
    private val session = ConnectionQueue()
    private val devices = sdk.createHttpClient()
    private val coolers = sdk.createClient()
    @Volatile private var allowedBottlerIds: Set<Int> = emptySet()

    init {
        CommsComponentHolder.INSTANCE.setCommsComponent(CommunicationModule.builder().sdkModule(sdk).build())
    }

    override fun getScsVersionInfo() = "ScsCommunicationSDK v4.3.1.318"
    override fun updateFilterAndRename(prefix: String, name: String) = throw SecurityException("Use of this method is restricted.")
    override fun loadIdentifiersFile(identifiersFileData: String) = SCSLoadIdentifiersFileStatus.NOT_FOUND
    override fun updateBlankAssetNumberSetting(usedAssetNumbers: Set<Int>) { allowedBottlerIds = usedAssetNumbers }
    override fun getSCSCooler(device: SCSScannedBluetoothDevice): SCSCooler? = if (!device.isValid) null else
        coolers.createCooler(session, context, device.bluetoothDevice, device.rssi, "", "", false, bottlers, false,
            device.bottlerId in allowedBottlerIds, false, true, true, null, true, 2, device.bluetoothDeviceName, false, false)

    override fun getSCSScannedBluetoothDevice(btDevice: BluetoothDevice, name: String?, rssi: Int, timestampInMilliSeconds: Long): SCSScannedBluetoothDevice {
        val id = if (rssi > -90 && name?.length == 19) name.substring(13, 16).toIntOrNull() ?: -1 else 0
        val enabled = bottlers.bottlers.firstOrNull { it.bottlerId == id }?.bottlerEnabled ?: false
        return devices.createScannedDevice(btDevice, name, rssi, timestampInMilliSeconds, enabled, id, false)
    }

    override fun clearConnectionQueue() = session.reset()
    override fun updateBottlersEnabledStatus(bottlers: List<SCSBottler>) =
        bottlers.forEach { b -> this.bottlers.bottlers.firstOrNull { it.bottlerId == b.bottlerId }?.bottlerEnabled = b.bottlerEnabled }
    override fun getBottler(bottlerId: Int, bottlerName: String, supportedBottlerParameterIds: List<String>,
                            bottlerParams: List<SCSBottlerParameter>, parameterAliases: List<String>): SCSBottler =
        BottlerFactory.INSTANCE.create(bottlerId, bottlerName, supportedBottlerParameterIds, bottlerParams, parameterAliases)
    override fun getBottlerParam(parameterId: String, minVal: Double?, maxVal: Double?) =
        BottlerParameterFactory.Instance.createParameter(parameterId, minVal, maxVal)
    override fun setBottlers(connectedBottlers: List<SCSBottler>) = throw SecurityException("Use of this method is restricted.")
    override fun getBottlerList(): List<SCSBottler> = bottlers.bottlers.toList()
    override fun close() {}
}
