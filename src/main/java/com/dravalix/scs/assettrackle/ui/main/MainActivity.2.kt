/*
 * Hosts the app's single fragment container and walks the user through a chain of permission and
 * device checks before scanning runs. checkPermissionsAndCapabilities reads the shared state
 * field, does the work for that step and usually stores the next step first. It then either calls
 * itself again or waits for something else to call it: a launcher result, a MessageDialogFragment
 * button routed by dialog tag through onPositive/onNegative, or the next onResume. Grant snapshots
 * taken in onCreate let the Ready step tell which grants changed, so it can restart the scanner.
 * Navigation values from the view model and the fragment listener callbacks swap fragments in the
 * container through showFragment.
 */
package com.dravalix.scs.assettrackle.ui.main

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.Menu
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.net.toUri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.di.IdResIds
import app.di.NavTarget
import app.di.StringResIds
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.material.snackbar.Snackbar
import com.dravalix.scs.assettrackle.ui.about.AboutFragment
import com.dravalix.scs.assettrackle.ui.activation.ActivationFragment
import com.dravalix.scs.assettrackle.ui.log.LogFragment
import com.dravalix.scs.assettrackle.ui.settings.SettingsFragment
import com.dravalix.scs.assettrackle.ui.terms.TermsConditionsFragment
import com.dravalix.scs.assettrackle.ui.trackprogress.TrackProgressFragment
import com.dravalix.scs.scstracksdk.ResourceIds
import app.ui.binding.FrameLayoutBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger2
import navigation.SettingsNavigation
import app.track.view.SyncState
import ui.MessageDialogFragment
import ui.configure
import util.NavigationHelper
import kotlin.system.exitProcess
import kotlin.time.Duration.Companion.seconds

/**
 * Serves as the listener for its fragments and dialogs. onAttachFragment registers it on each of
 * those fragments as it attaches, so dialog buttons and screen actions come back here.
 */
class MainActivity : HiltMainActivity(), TrackProgressFragment.TrackProgressListener, ActivationFragment.ActivationListener2, MessageDialogFragment.Listener, AboutFragment.ISettingsNavigatorActivity {

    // Track initial permission states
    private var initialNearbyPermission = false
    /**
     * Snapshot taken in onCreate or restored from saved state. isNearbyPermissionChanged compares
     * the current fine+coarse grant against it.
     */
    private var initialForegroundPermission = false
    /**
     * Snapshot compared by needsBackgroundLocationRequest. It is false below Android 10, where the
     * background permission is not checked.
     */
    private var initialBackgroundPermission = false
    /**
     * Snapshot of whether location services were on, compared by checkBackgroundLocation.
     */
    private var initialLocationServices = false
    /**
     * Snapshot of the battery optimisation exemption, compared by isBatteryOptimisationIgnored.
     */
    private var initialBatteryOptimisation = false

    // Background location permission request handling
    private var backgroundDialogPending = false
    /**
     * Set from the view model's locationServices LiveData in onCreate. While it is false, the
     * PermissionsMissing and OverlayPermission steps route to LocationServicesCheck before battery
     * optimisation.
     */
    private var backgroundPermissionGranted = false
    /**
     * Set in onStop when the background request was still pending, meaning the activity left the
     * foreground during the request. A denial then returns without opening app settings.
     * onPositive clears it before each new request.
     */
    private var backgroundDialogShown = false

    // Set once the overlay permission screen has been requested
    private var overlayPermissionRequested = false

    // Nav helper
    private lateinit var navigationHelper: NavigationHelper

    // Back handler, enabled only while the activation screen is shown
    private lateinit var mOnBackPressedCallback: OnBackPressedCallback

    /**
     * Read from the intent extra of the same name. When it is false, the Initial step skips every
     * permission prompt and goes straight to LocationServicesCheck.
     */
    private var promptForPermissions = true

    // Flag to indicate if activity was launched on device boot completion
    @Volatile private var launchedOnReboot = false

    /**
     * rebootDelay is the wait handleRebootIntent uses before finishing an activity that was
     * started at boot and never touched.
     */
    companion object {
        // Delay before activity auto-closes when launched on boot
        private val rebootDelay = 5.seconds
    }

    // Track how many times we've prompted the user for permission
    private var permissionPromptCount = 0

    /**
     * The device-blocked dialog from resolveLocationState. While it is non-null, onResume and
     * onStop2 do not run the permission flow. Its dismiss listener resets it to null.
     */
    private var activeDialog: AlertDialog? = null

    private var binding: FrameLayoutBinding? = null

    private val fragmentManager = supportFragmentManager

    private val viewModelLazy : MainViewModel by viewModels()

    // State variables
    private var batteryOptimisationHandled = false

    /**
     * The current step of the permission flow. Every branch of checkPermissionsAndCapabilities
     * reads it, and most assign the following step before handing control to a prompt or
     * recursing.
     */
    @Volatile private var state: SyncState = SyncState.Initial

    /**
     * When it is true, navigateToMain ends the process instead of showing the scan screen.
     */
    private var closeAfterActivation = false

    /**
     * An empty value means no direct activation. The value is also passed to
     * ActivationFragment.newInstance.
     */
    private var activationCode = ""


    private val uiHandler = Handler(Looper.getMainLooper())


    /**
     * The result is ignored. The OverlayPermission step has already stored the next state, so the
     * onResume that follows the settings screen carries the flow on.
     */
    private val overlayPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    /**
     * Only the BLUETOOTH_CONNECT entry drives the flow. The BLUETOOTH_SCAN entry in the same
     * result map is skipped, so one prompt for both permissions gives exactly one call to
     * handleNearbyPermissionResult.
     */
    private val bluetoothPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            permissions.entries.forEach {
                when (it.key) {
                    Manifest.permission.BLUETOOTH_SCAN ->{ /* permission for this is handled differently to Manifest.permission.BLUETOOTH_CONNECT on Android 12+ even though they're listed in the same message box together */
                    }
                    Manifest.permission.BLUETOOTH_CONNECT ->{
                        handleNearbyPermissionResult(it.key, it.value)
                    }
                }
            }
        }

    /**
     * On a grant, it picks the first location step still missing. For example, with fine and
     * coarse granted but background missing on Android 10+, it picks BackgroundLocation; with all
     * three granted, it picks LocationServicesCheck. It then updates the scan fragment and resumes
     * the flow. On a denial it shows one of two tagged dialogs and waits for a button.
     */
    private fun handleNearbyPermissionResult(permission: String, isGranted: Boolean) {
        if (isGranted) {
            Logger2.info("Permission granted for $permission")

            val foregroundLocationPermitted = hasForegroundPermissions()
            state = when {
                !foregroundLocationPermitted -> SyncState.ForegroundLocation
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !hasBackgroundPermission() -> SyncState.BackgroundLocation
                else -> SyncState.LocationServicesCheck
            }
            notifyScanNearbyState(hasBluetoothPermissions())
            checkPermissionsAndCapabilities()
        }else {
            // The rationale dialog has only an OK button (its negative label is empty). onPositive
            // turns OK into another pass at NearbyPermission, which prompts again.
            if (shouldShowRequestPermissionRationale(permission)) {
                Logger2.info("Show rationale for $permission")
                // The tag check on the last fragment stops repeated results from stacking the same
                // dialog.
                if (fragmentManager.fragments.isEmpty() || fragmentManager.fragments.last().tag != "nearbyrationaledialog") {
                    val dialog = MessageDialogFragment.newInstance(getString(StringResIds.permissionsRequiredTitle), getString(StringResIds.nearbyPermissionRationale), getString(StringResIds.ok), "")
                    showDialogSafely(dialog, fragmentManager, "nearbyrationaledialog")
                }
            } else {
                // The dialog offers app settings (onPositive opens app details) or closing the app
                // (onNegative ends the process).
                Logger2.info("Permission denied for $permission . No rationale")
                if (fragmentManager.fragments.isEmpty() || fragmentManager.fragments.last().tag != "nearbydialog") {
                    val bodyRes = StringResIds.nearbyPermissionNotGranted
                    val dialog = MessageDialogFragment.newInstance(getString(StringResIds.permissionsRequiredTitle), getString(bodyRes),
                        getString(StringResIds.openSettingsLabel), getString(ResourceIds.scstCloseApp)
                    )
                    showDialogSafely(dialog, fragmentManager, "nearbydialog")
                }
            }
        }
    }

    /**
     * backgroundDialogPending is cleared first, so a later onStop does not mark this request as
     * shown. A grant resumes the flow: onPositive stored BackgroundLocationRequested, which then
     * advances to LocationServicesCheck. A denial opens this app's details settings, unless
     * backgroundDialogShown says the activity was stopped during the request.
     */
    private val backgroundPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            backgroundDialogPending = false
            if (isGranted) {
                checkPermissionsAndCapabilities()
            } else {
                if (backgroundDialogShown) {
                    return@registerForActivityResult
                }else{
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", this@MainActivity.packageName, null)
                    intent.data = uri
                    this@MainActivity.startActivity(intent)
                }
            }
        }

    /**
     * Called when the exemption screen returns, whatever the user chose there.
     */
    private var batteryOptimisationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->

        // The exemption screen has been answered, so Ready does not open it again.
        batteryOptimisationHandled = true
        state = SyncState.Ready
        // The Ready pass compares the snapshots and restarts the scanner if anything changed since
        // creation.
        checkPermissionsAndCapabilities()
    }

    /**
     * Reuses a fragment already registered under the tag, so repeated navigation does not create a
     * second instance. replace removes whatever else is in the container. Only Settings, Log,
     * About and Terms add a back stack entry; the activation and scan screens replace without one.
     */
    private fun showFragment(fragment: Fragment, tag: String, addToBackStack: Boolean) {
        val existingFragment = fragmentManager.findFragmentByTag(tag)
        val target = existingFragment ?: fragment
        fragmentManager.beginTransaction().apply {
            replace(IdResIds.fragmentContainer, target, tag)
            if (addToBackStack) addToBackStack(tag)
            commit()
        }
    }

    /**
     * Does nothing after onDestroy has cleared binding.
     */
    private fun showSnackbar(messageRes: Int) {
        binding?.let { Snackbar.make(it.root, getString(messageRes), Snackbar.LENGTH_SHORT).show() }
    }

    /**
     * Ignores the value emitted by notices. Each emission builds and shows a new dialog.
     */
    private fun showInfoDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(getString(StringResIds.infoTitle))
        dialogBuilder.setMessage(getString(ResourceIds.infoMessage))
        dialogBuilder.setPositiveButton(android.R.string.ok, null)
        dialogBuilder.setOnDismissListener { }
        dialogBuilder.show()
    }

    /**
     * When the activity is finishing, the dialog is not added, but the empty transaction is still
     * committed.
     */
    private fun showDialogSafely(dialog: DialogFragment, manager: FragmentManager, tag: String) {
        // Set DialogFragment's private dismissed/shown flags so the dialog can be added with a state-loss tolerant commit
        val superClass = DialogFragment::class.java
        // getDeclaredField throws NoSuchFieldException if DialogFragment at run time has no field
        // with this name.
        val dismissedField = superClass.getDeclaredField("mDismissed")
        dismissedField.isAccessible = true
        dismissedField.set(dialog, false)
        val shownField = superClass.getDeclaredField("mShownByMe")
        shownField.isAccessible = true
        shownField.set(dialog, true)
        val transaction = manager.beginTransaction()
        transaction.setReorderingAllowed(true)
        if (!isFinishing) transaction.add(dialog, tag)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Walks depth-first through every child fragment manager, so dialogs nested inside fragments
     * are dismissed as well. Used before the device-blocked dialog and when returning to
     * activation.
     */
    private fun dismissFragmentsRecursively(manager: FragmentManager) {
        for (fragment in manager.fragments) {
            (fragment as? DialogFragment)?.let { dismissDialogFragment(it) }
            dismissFragmentsRecursively(fragment.childFragmentManager)
        }
    }

    /**
     * Skips the dismiss once the activity is finishing.
     */
    private fun dismissDialogFragment(dialog: DialogFragment) {
        if (!isFinishing) {
            dialog.dismiss()
        }
    }

    /**
     * finishAffinity closes this task's activities, then exitProcess ends the process, so no
     * statement after a call to this method runs.
     */
    private fun exitApplication() {
        finishAffinity()
        exitProcess(0)
    }

    /**
     * Below Android 10 the overlay permission counts as granted, so the OverlayPermission step is
     * never chosen there.
     */
    private fun canDrawOverlays(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Settings.canDrawOverlays(this)
    }

    /**
     * True when the fine+coarse location grant differs from the onCreate snapshot in either
     * direction, for example granted at creation and revoked since.
     */
    private fun isNearbyPermissionChanged(): Boolean {
        return hasForegroundPermissions() != initialForegroundPermission
    }

    /**
     * True when the exemption state differs from the snapshot. For example, snapshot false and now
     * exempt gives true, while snapshot true and still exempt gives false. A missing PowerManager
     * counts as not exempt.
     */
    private fun isBatteryOptimisationIgnored(): Boolean {
        val batteryOptOff = getSystemService(PowerManager::class.java)?.isIgnoringBatteryOptimizations(packageName) ?: false
        return batteryOptOff != initialBatteryOptimisation
    }

    /**
     * Requires both permissions, so a user who granted only approximate location gets false.
     */
    private fun hasForegroundPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasBackgroundPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Both nearby permissions must be granted. Callers guard this check with Android 12+.
     */
    private fun hasBluetoothPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.BLUETOOTH_SCAN
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.BLUETOOTH_CONNECT
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * True only on Android 12+ and only when the Bluetooth grant differs from the onCreate
     * snapshot.
     */
    private fun isNearbyPermissionGranted() : Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && hasBluetoothPermissions() != initialNearbyPermission
    }

    /**
     * True on Android 10+ when the background grant differs from the snapshot, in either
     * direction.
     */
    private fun needsBackgroundLocationRequest(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && hasBackgroundPermission() != initialBackgroundPermission
    }

    /**
     * When location services are off, a settings dialog is shown. On Android 12+ its second button
     * is Cancel. Below that it closes the app, which onNegative carries out. When services
     * are on, the flow moves to BatteryOptimisation.
     */
    private fun startLocationServicesCheck(): Job {
        return lifecycleScope.launch {
            Logger2.info("STARTUP: checkIfLocationServicesAreOn")
            // Queried off the main thread by queryLocationServices. A missing LocationManager
            // counts as off.
            val locationServicesListening = queryLocationServices()
            if (!locationServicesListening) {
                // The dialog is shown only when it is not already the topmost fragment, so
                // re-entering on every resume does not stack copies. An older copy deeper in the
                // list is dismissed before the new one is added.
                val showDialog = fragmentManager.fragments.isEmpty() || fragmentManager.fragments.last().tag != "locationservicesdialog"
                if (showDialog) {
                    // LocationServicesDisabled makes the next pass re-query the services instead
                    // of reopening the dialog straight away.
                    state = SyncState.LocationServicesDisabled
                    (fragmentManager.findFragmentByTag("locationservicesdialog") as MessageDialogFragment?)?.let { dismissDialogFragment(it) }
                    // On Android 12+ the negative button is Cancel, which onNegative turns into
                    // moving on to battery optimisation. Below that it is a close-app button,
                    // which onNegative turns into ending the process.
                    val dialog =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            MessageDialogFragment.newInstance(
                                getString(StringResIds.errorLocationServicesNotEnabled),
                                getString(StringResIds.pleaseEnableLocationServices),
                                getString(StringResIds.openSettingsLabel), getString(StringResIds.cancel))
                        } else {
                            MessageDialogFragment.newInstance(
                                getString(StringResIds.errorLocationServicesNotEnabled),
                                getString(StringResIds.pleaseEnableLocationServices),
                                getString(StringResIds.openSettingsLabel), getString(ResourceIds.scstCloseApp))
                        }
                    showDialogSafely(dialog, fragmentManager, "locationservicesdialog")
                }
            } else {
                // Services are on, so the flow continues with the exemption step.
                state = SyncState.BatteryOptimisation
                checkPermissionsAndCapabilities()
            }
        }
    }

    private val foregroundPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val fineLocationGranted = permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false)
            // Approximate-only access on Android 12+ shows up as coarse true and fine false.
            val coarseLocationGranted = permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false)

            Logger2.info("Permission Prompt Count: $permissionPromptCount")

            // permissionPromptCount rises only in the coarse-only branch, so precise location is
            // asked for again exactly once. Trace: first result fine=false, coarse=true, count 0
            // leads to count 1 and a second prompt. If the second result is again coarse-only,
            // count 1 fails this check, and the flow continues with approximate access.
            if (!fineLocationGranted && permissionPromptCount < 1) {
                if (coarseLocationGranted) { // Android 12+ (API 31+) coarse/approximate location is a choice for the user
                    permissionPromptCount++
                    if (permissionPromptCount <= 1) {
                        requestLocationPermissions()
                        Logger2.info("Permission not granted for precise foreground location. Prompt Count: $permissionPromptCount")
                        // The next launcher result re-enters this callback.
                        return@registerForActivityResult // waiting for user decision
                    }
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Rationale dialog, chosen by Android version. On 12+ it has OK and Cancel;
                    // below that only OK. OK makes onPositive rerun the flow at
                    // ForegroundLocation, which prompts again.
                    Logger2.info("Show rationale for ${Manifest.permission.ACCESS_FINE_LOCATION}")
                    if (fragmentManager.fragments.isEmpty() || fragmentManager.fragments.last().tag != "foregroundlocationrationaledialog") {
                        val dialog = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                            MessageDialogFragment.newInstance(
                                getString(StringResIds.permissionsRequiredTitle), getString(StringResIds.locationPermissionRationaleAndroid12),
                                getString(StringResIds.ok), getString(StringResIds.cancel))


                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                            MessageDialogFragment.newInstance(
                                getString(StringResIds.permissionsRequiredTitle),
                                getString(StringResIds.locationPermissionRationaleAndroid10To11),
                                getString(StringResIds.ok),
                                ""
                            )
                        } else {
                            MessageDialogFragment.newInstance(
                                getString(StringResIds.permissionsRequiredTitle),
                                getString(StringResIds.locationPermissionRationale)
                                , getString(StringResIds.ok), "")
                        }
                        showDialogSafely(dialog, fragmentManager, "foregroundlocationrationaledialog")
                    }
                    return@registerForActivityResult // waiting for user decision
                } else {
                    // The dialog offers app settings or, through the negative button, Cancel on
                    // Android 12+ (onNegative then continues to LocationServicesCheck) or closing
                    // the app on older versions.
                    Logger2.info("Permission denied for ${Manifest.permission.ACCESS_FINE_LOCATION} . No rationale")
                    if (fragmentManager.fragments.isEmpty() || fragmentManager.fragments.last().tag != "foregroundlocationdialog") {
                        val dialog = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            MessageDialogFragment.newInstance(
                                getString(StringResIds.permissionsRequiredTitle), getString(StringResIds.locationPermissionNotGrantedAndroid12),
                                getString(StringResIds.openSettingsLabel), getString(StringResIds.cancel)
                            )
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            MessageDialogFragment.newInstance(
                                getString(StringResIds.permissionsRequiredTitle),
                                getString(StringResIds.locationPermissionNotGrantedAndroid10To11),
                                getString(StringResIds.openSettingsLabel),
                                getString(ResourceIds.scstCloseApp)
                            )
                        } else {
                            MessageDialogFragment.newInstance(
                                getString(StringResIds.permissionsRequiredTitle), getString(StringResIds.locationPermissionNotGranted)
                                , getString(StringResIds.openSettingsLabel), getString(ResourceIds.scstCloseApp))
                        }
                        showDialogSafely(dialog, fragmentManager, "foregroundlocationdialog")
                    }
                    return@registerForActivityResult
                }
                return@registerForActivityResult
            }

            // Reached when fine was granted, or when the precise prompt was already repeated once.
            // Leftover foreground dialogs are dismissed so they do not reappear over later steps.
            Logger2.info("Permission granted for precise foreground location or user persists in only granting coarse/approximate (Android 12+ only) Prompt Count: $permissionPromptCount")
            (fragmentManager.findFragmentByTag("foregroundlocationdialog") as MessageDialogFragment?)?.let { dismissDialogFragment(it) }
            (fragmentManager.findFragmentByTag("foregroundlocationrationaledialog") as MessageDialogFragment?)?.let { dismissDialogFragment(it) }
            // Android 10+ without background access goes on to the background step. Otherwise the
            // scan fragment gets the current fine+coarse result, which is false on the
            // approximate-only path, and the flow moves to the location services check.
            state = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !hasBackgroundPermission()) SyncState.BackgroundLocation else { notifyScanLocationState(hasForegroundPermissions()); SyncState.LocationServicesCheck }

            checkPermissionsAndCapabilities()
        }

    /**
     * The caller has already set state to Ready. An app that is already exempt goes straight into
     * that Ready pass. Otherwise the launcher's result callback continues the flow.
     */
    private fun requestBatteryOptimisationExemption() {
        val packageName = this.packageName
        val pm = getSystemService(PowerManager::class.java)!!
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                data = "package:$packageName".toUri() }
            try {
                // If no activity handles the direct request, the general battery optimisation
                // settings screen is tried. If that fails too, the flow waits for the next
                // onResume, which runs the Ready step.
                batteryOptimisationLauncher.launch(intent)
            } catch (e: ActivityNotFoundException) {
                try {
                    intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                    batteryOptimisationLauncher.launch(intent)
                } catch (ex: Exception) {
                    // ignore
                }
            }
        } else {
            checkPermissionsAndCapabilities()
        }
    }

    /**
     * Used for the single repeat prompt that asks for precise location after approximate was
     * chosen.
     */
    private fun requestLocationPermissions() {
        foregroundPermissionLauncher.launch(arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ))
    }

    private fun requestOverlayPermission() {
        // onStop reads this flag so that it does not reset the flow while the overlay screen is
        // open.
        overlayPermissionRequested = true
        try {
            overlayPermissionLauncher.launch(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "package:$packageName".toUri())
            )
        } catch (e: ActivityNotFoundException) {
            // If overlay screen not available need to continue
            checkPermissionsAndCapabilities()
        }
    }

    /**
     * Does nothing when background access is already granted. Otherwise it replaces any existing
     * copy with a fresh dialog. Its positive button starts the system request in onPositive; its
     * negative button continues only if access was granted meanwhile.
     */
    private fun showBackgroundLocationDialog() {
        val permissionGranted = hasBackgroundPermission()
        if (!permissionGranted) {
            (fragmentManager.findFragmentByTag("backgroundlocationdialog") as MessageDialogFragment?)?.let { dismissDialogFragment(it) }
            val dialog = MessageDialogFragment.newInstance(
                getString(StringResIds.permissionsRequiredTitle),
                getString(StringResIds.backgroundLocationPermissionsErrorInfo),
                getString(StringResIds.openSettingsLabel),
                getString(StringResIds.cancel)
            )
            showDialogSafely(dialog, fragmentManager, "backgroundlocationdialog")
        }
    }

    /**
     * Despite its name, compares whether location services are on now against the onCreate
     * snapshot. For example, off at creation and on now gives true.
     */
    private suspend fun checkBackgroundLocation(): Boolean {
        val locationServicesNow = queryLocationServices()
        return locationServicesNow != initialLocationServices
    }

    /**
     * async on the IO dispatcher followed by await keeps the system service call off the main
     * thread and returns its result to the caller.
     */
    private suspend fun queryLocationServices(): Boolean = coroutineScope {
        val job = async(Dispatchers.IO) {
            val locationManager = getSystemService(LocationManager::class.java)
            locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager)
        }
        job.await()
    }

    /**
     * Checks the build tags on the IO dispatcher and tells the view model whether Bluetooth
     * connections are disallowed. When the tags contain test-keys, every dialog fragment is
     * dismissed and a non-cancelable dialog is shown, whose OK finishes the activity. Otherwise
     * any existing block dialog is dismissed and cleared.
     */
    private suspend fun resolveLocationState() {
        val isRooted = coroutineScope {
            val job = async(Dispatchers.IO) {
                Build.TAGS?.contains("test-keys") == true
            }
            job.await()
        }
        viewModelLazy.setBtConnectionsDisallowed(isRooted)
        if (isRooted) {
            dismissFragmentsRecursively(fragmentManager)
            // Reuses the existing dialog so repeated resumes do not stack copies.
            if (activeDialog == null) {
                activeDialog = AlertDialog.Builder(this)
                    .setMessage(StringResIds.deviceBlockedMessage)
                    .setCancelable(false)
                    .setPositiveButton(StringResIds.ok) { _, _ ->
                        if (!isFinishing) finish()
                    }
                    .setOnDismissListener { activeDialog = null }
                    .show()
            } else {
                activeDialog?.show()
            }
        } else {
            // Its dismiss listener also sets activeDialog to null, and the next line clears it
            // directly as well.
            activeDialog?.dismiss()
            activeDialog = null
        }
    }


    /**
     * Reads the boot extra on the intent that created the activity. When the extra is set, the
     * activity finishes after rebootDelay unless some interaction clears launchedOnReboot first.
     * Dialog buttons, the menu, the exit dialog, listener callbacks and onStop all clear it. For
     * example, if the app starts at boot and is left untouched, it closes five seconds later.
     */
    private fun handleRebootIntent(intent: Intent?) {
        launchedOnReboot = intent?.getBooleanExtra("KEY_EXTRA_LAUNCH_ON_REBOOT", false) == true
        if (launchedOnReboot) {
            lifecycleScope.launch {
                delay(rebootDelay)
                // The flag is checked again after the delay, because interactions during the wait
                // reset it.
                if (launchedOnReboot && !isFinishing) finish()
            }
        }
    }

    private fun handleActivationIntent(intent: Intent?) {
        // Extras are read only from an intent that carries an action. Otherwise the values from an
        // earlier intent stay in place.
        if (intent != null && intent.action != null) {
            promptForPermissions = intent.getBooleanExtra("promptForPermissions", true)
            closeAfterActivation = intent.getBooleanExtra("closeAfterActivation", false)
            activationCode = intent.getStringExtra("code") ?: ""
        }

        // Activate directly when a code was supplied
        if (!activationCode.isBlank()) {
            // When a code was supplied, activation starts at once through the view model.
            viewModelLazy.activate(activationCode)
        }
    }

    /**
     * Applies only on Android 10+ when background access is granted but fine+coarse are not both
     * granted, after precise location has already been asked for again. In that case the user has
     * kept approximate location.
     */
    private fun showPreciseLocationDialogIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && hasBackgroundPermission() && !hasForegroundPermissions() && permissionPromptCount >= 1) {
            // ForegroundLocation makes the next pass prompt for location again.
            state = SyncState.ForegroundLocation

            val showDialog = fragmentManager.fragments.isEmpty() || fragmentManager.fragments.last().tag != "preciselocationdialog"

            if (showDialog) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val dialog = MessageDialogFragment.newInstance(getString(StringResIds.permissionsRequiredTitle), getString(StringResIds.preciseLocationPermissionNotGranted), getString(StringResIds.openSettingsLabel), getString(StringResIds.cancel))
                    showDialogSafely(dialog, fragmentManager, "preciselocationdialog")
                } else {
                    val dialog = MessageDialogFragment.newInstance(getString(StringResIds.permissionsRequiredTitle), getString(StringResIds.preciseLocationPermissionNotGranted), getString(StringResIds.openSettingsLabel), getString(ResourceIds.scstCloseApp))
                    showDialogSafely(dialog, fragmentManager, "preciselocationdialog")
                }
            }
        }
    }

    override fun onNegative(tag: String?) {
        // Any button press counts as interaction and cancels the boot-time auto-close.
        launchedOnReboot = false
        if (tag == null) return
        // Negative buttons on Android 12+ continue the flow without the permission in question. On
        // older versions the same buttons end the process.
        when (tag) {
            "nearbydialog" -> {
                (fragmentManager.findFragmentByTag(tag) as MessageDialogFragment?)?.let { dismissDialogFragment(it) }
                exitApplication()
            }
            "ATTENTION" -> {
                checkPermissionsAndCapabilities()
            }
            "preciselocationdialog", "foregroundlocationdialog" -> {
                (fragmentManager.findFragmentByTag(tag) as MessageDialogFragment?)?.let { dismissDialogFragment(it) }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    state = SyncState.LocationServicesCheck
                    checkPermissionsAndCapabilities()
                } else {
                    exitApplication()
                }
            }
            "backgroundlocationdialog" -> {
                // The flow continues only if background access was granted through settings in the
                // meantime. Otherwise the flow stays where it was until the next resume.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&  hasBackgroundPermission()){
                    state = SyncState.LocationServicesCheck
                    checkPermissionsAndCapabilities()
                }
            }
            "locationservicesdialog" -> {
                (fragmentManager.findFragmentByTag(tag) as MessageDialogFragment?)?.let { dismissDialogFragment(it) }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    state = SyncState.BatteryOptimisation
                    checkPermissionsAndCapabilities()
                } else {
                    exitApplication()
                }
            }
        }
    }

    override fun onPositive(tag: String?) {
        launchedOnReboot = false
        if (tag == null) return
        when (tag) {
            "backgroundlocationdialog" -> {
                // Stored before the request so that a granted result moves on to
                // LocationServicesCheck.
                state = SyncState.BackgroundLocationRequested
                (fragmentManager.findFragmentByTag(tag) as MessageDialogFragment?)?.let { dismissDialogFragment(it) }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Marks the request as in progress. onStop turns that into
                    // backgroundDialogShown if the activity is stopped before the result arrives.
                    backgroundDialogPending = true
                    backgroundDialogShown =false
                    backgroundPermissionLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                }
            }
            "locationservicesdialog" -> {
                (fragmentManager.findFragmentByTag(tag) as MessageDialogFragment?)?.let { dismissDialogFragment(it) }
                // The flow resumes in onResume. state is still LocationServicesDisabled, so
                // services are re-queried there.
                startActivity(Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            "ATTENTION", "nearbyrationaledialog", "foregroundlocationrationaledialog" -> {
                // These dialogs only inform the user. Rerunning the flow performs the prompt
                // chosen by the stored state.
                checkPermissionsAndCapabilities()
            }
            "preciselocationdialog", "nearbydialog", "foregroundlocationdialog" -> {
                (fragmentManager.findFragmentByTag(tag) as MessageDialogFragment?)?.let { dismissDialogFragment(it) }
                // Opens this app's details screen in system settings. The flow continues in
                // onResume when the user returns.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            }
        }
    }

    /**
     * Values other than the three listed here are ignored.
     */
    override fun navigate3(navigation: SettingsNavigation) {
        when (navigation) {
            SettingsNavigation.TERMS_AND_CONDITION -> showFragment(TermsConditionsFragment(), "termsConditionsFragment", true)
            SettingsNavigation.LICENSES -> startActivity(Intent(this, OssLicensesMenuActivity::class.java))
            SettingsNavigation.PRIVACY_POLICY -> startActivity(
                Intent(Intent.ACTION_VIEW, "https://www.vendor.example/privacy-policy".toUri())
            )
            else -> {}
        }
    }

    /**
     * Called after activation succeeds. A launch that asked to close after activation ends the
     * process instead of showing the scan screen.
     */
    override fun navigateToMain() {
        if (closeAfterActivation)
            exitApplication()
        else
            showScanFragment()
    }

    private fun navigate(target: NavTarget) {
        when (target) {
            NavTarget.MAIN         -> {
                // The back handler exists only for the activation screen, where back opens the
                // exit confirmation dialog.
                mOnBackPressedCallback.isEnabled = false
                showScanFragment()
            }

            NavTarget.ACTIVATION   -> { mOnBackPressedCallback.isEnabled = true
                // Resetting to Initial makes the whole permission flow run again on the next
                // resume. Dialogs left over from an earlier flow are dismissed first.
                state = SyncState.Initial
                dismissFragmentsRecursively(fragmentManager)
                showActivationFragment()
            }

            NavTarget.CLOSE_APP    -> exitApplication()
            else                   -> {}
        }
    }

    /**
     * Passes along the code from the launching intent, which is empty if none was given.
     */
    private fun showActivationFragment() {
        val frag = ActivationFragment.newInstance(activationCode)
        showFragment(frag, "activationFragment", false)
    }

    private fun showScanFragment() {
        val frag =TrackProgressFragment()
        showFragment(frag, "scanFragment", false)
    }

    /**
     * Each call launches a new coroutine that runs one step for the current state, so recursion
     * never deepens the stack. The usual order is Initial, then PermissionsMissing,
     * OverlayPermission, NearbyPermission, ForegroundLocation and BackgroundLocation, then
     * LocationServicesCheck, BatteryOptimisation and Ready. Steps that hand off to a prompt or
     * dialog do not recurse; the result callback, dialog button or onResume calls back in instead.
     */
    private fun checkPermissionsAndCapabilities() {

        lifecycleScope.launch {
            Logger2.info("Permission in checkPermissionsAndCapabilities $state")
        when (state) {
            is SyncState.BackgroundLocationRequested -> {

                    // Reached after the user answered the background dialog. Without a grant, the
                    // dialog is shown again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (hasBackgroundPermission()) {
                            state = SyncState.LocationServicesCheck
                            checkPermissionsAndCapabilities()
                        } else {
                            showBackgroundLocationDialog()
                        }
                    } else {
                        state = SyncState.LocationServicesCheck
                        checkPermissionsAndCapabilities()
                    }
                }

            is SyncState.Initial -> {

                    if (!promptForPermissions) {
                        // Without prompts the flow skips straight to the location services check.
                        state = SyncState.LocationServicesCheck
                    } else {
                        val batteryOptimisationsIgnored = async(Dispatchers.IO) {
                            getSystemService(PowerManager::class.java)?.isIgnoringBatteryOptimizations(packageName) ?: false
                        }.await()
                        // An app that is already exempt never visits the exemption step.
                        batteryOptimisationHandled = batteryOptimisationsIgnored

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            notifyScanNearbyState(hasBluetoothPermissions())
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            notifyScanLocationState(hasForegroundPermissions() && hasBackgroundPermission())
                        } else {
                            notifyScanLocationState(hasForegroundPermissions())
                        }

                        // Every requirement that applies to the running version must hold to skip
                        // the prompts. For example, on Android 13 with all grants, the exemption
                        // and overlays allowed, the next step is LocationServicesCheck; with
                        // Bluetooth missing, it is PermissionsMissing.
                        state = if (batteryOptimisationHandled && hasForegroundPermissions() &&
                            (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || hasBackgroundPermission()) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || hasBluetoothPermissions()) && canDrawOverlays()
                        ) SyncState.LocationServicesCheck else SyncState.PermissionsMissing
                    }

                checkPermissionsAndCapabilities()
                }

            is SyncState.PermissionsMissing -> {

                    // Picks the first missing requirement in a fixed order, then shows the
                    // ATTENTION dialog. Its OK button runs the chosen step. If ATTENTION is
                    // already the topmost fragment, nothing new is shown.
                    state = when {
                        !canDrawOverlays() -> SyncState.OverlayPermission
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !hasBluetoothPermissions() -> SyncState.NearbyPermission
                        !hasForegroundPermissions() -> SyncState.ForegroundLocation
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !hasBackgroundPermission() -> SyncState.BackgroundLocation
                        !backgroundPermissionGranted -> SyncState.LocationServicesCheck
                        !batteryOptimisationHandled -> SyncState.BatteryOptimisation
                        else -> SyncState.Ready
                    }
                    if (fragmentManager.fragments.isNotEmpty() && fragmentManager.fragments.last().tag == "ATTENTION") return@launch
                    val messageRes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) StringResIds.attentionMessageAndroid12
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) StringResIds.attentionMessageAndroid10To11
                    else StringResIds.attentionMessage
                    val dialog = MessageDialogFragment.newInstance(getString(StringResIds.attentionLabel),
                        getString(messageRes), getString(StringResIds.ok), "")
                    showDialogSafely(dialog, fragmentManager, "ATTENTION")
                }

            is SyncState.OverlayPermission -> {

                    // The step after the overlay is stored before the settings screen opens,
                    // because the launcher result does not continue the flow.
                    state = when {
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !hasBluetoothPermissions() -> SyncState.NearbyPermission
                        !hasForegroundPermissions() -> SyncState.ForegroundLocation
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !hasBackgroundPermission() -> SyncState.BackgroundLocation
                        !backgroundPermissionGranted -> SyncState.LocationServicesCheck
                        !batteryOptimisationHandled -> SyncState.BatteryOptimisation
                        else -> SyncState.Ready
                    }
                    requestOverlayPermission()
                }

            is SyncState.NearbyPermission -> {
                    // The Bluetooth prompt's result is handled in handleNearbyPermissionResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        bluetoothPermissionLauncher.launch(arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN))
                    }
                }

            is SyncState.ForegroundLocation -> {

                    foregroundPermissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                }

            is SyncState.BackgroundLocation -> {

                    // Below Android 10 there is no separate background permission, so this step is
                    // skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        showBackgroundLocationDialog()
                    } else {
                        state = SyncState.LocationServicesCheck
                        checkPermissionsAndCapabilities()
                    }
                }

            is SyncState.LocationServicesCheck -> {
                    startLocationServicesCheck()
                }
            is SyncState.LocationServicesDisabled -> {

                // On Android 12+ the flow moves on even while services stay off, matching the
                // Cancel button there. Older versions show the services dialog again.
                val serviceEnabled = queryLocationServices()
                if (serviceEnabled) {
                    state = SyncState.BatteryOptimisation
                    checkPermissionsAndCapabilities()
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    state = SyncState.BatteryOptimisation
                    checkPermissionsAndCapabilities()
                } else {
                    startLocationServicesCheck()
                }

                }

            is SyncState.BatteryOptimisation -> {

                    // Ready is stored before the exemption request, so its result callback, or the
                    // direct call when already exempt, lands in the Ready step.
                    state = SyncState.Ready
                    requestBatteryOptimisationExemption()
                }

            is SyncState.Ready -> {

                    // Re-checks the core grants in case something was revoked. If so, the flow
                    // goes back to that step on the next call. The snapshot comparisons below run
                    // either way.
                    state = when {
                        !hasForegroundPermissions() -> SyncState.ForegroundLocation
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !hasBackgroundPermission() -> SyncState.BackgroundLocation
                        !batteryOptimisationHandled -> SyncState.BatteryOptimisation
                        else -> SyncState.Ready
                    }
                    // The snapshots are not updated here, so a change since onCreate causes a
                    // scanner restart on every later Ready pass.
                    val nearbyPermissionGranted = isNearbyPermissionGranted()
                    val nearbyPermissionChanged = isNearbyPermissionChanged()
                    val backgroundPermissionUpdated = needsBackgroundLocationRequest()
                    // On Android 12+, if the Bluetooth grant changed, the scan fragment gets the
                    // new Bluetooth state.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && nearbyPermissionGranted) { notifyScanNearbyState(hasBluetoothPermissions())
                    }
                    // The location state sent to the scan fragment needs background access too on
                    // Android 10+.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (nearbyPermissionChanged || backgroundPermissionUpdated) notifyScanLocationState(hasForegroundPermissions() && hasBackgroundPermission())
                    } else if (nearbyPermissionChanged) { notifyScanLocationState(hasForegroundPermissions()) }

                    // Any changed grant, a change in location services or a change in the
                    // exemption since creation restarts the scanner.
                    if (nearbyPermissionGranted || nearbyPermissionChanged || backgroundPermissionUpdated) {
                        viewModelLazy.restartScanner()
                    }
                    else if (checkBackgroundLocation() || isBatteryOptimisationIgnored()) {
                        viewModelLazy.restartScanner()
                    }
                    // Ends the pass by asking for precise location again if the user stayed on
                    // approximate.
                    showPreciseLocationDialogIfNeeded()
            }
            else -> {}
        }
    }
    }

    /**
     * Keeps the first-creation snapshots across recreation, so later comparisons still measure
     * against the original launch rather than the moment of recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("initialNearbyPermissionState", initialNearbyPermission)
        outState.putBoolean("initialForegroundLocationPermissionState", initialForegroundPermission)
        outState.putBoolean("initialBackgroundLocationPermissionState", initialBackgroundPermission)
        outState.putBoolean("initialLocationServicesState", initialLocationServices)
        outState.putBoolean("initialBatteryOptimisationState", initialBatteryOptimisation)
        super.onSaveInstanceState(outState)
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // Each listener type gets this activity. The early returns stop after the first matching
        // type.
        if (fragment is ActivationFragment) {
            fragment.listener = this
            return
        }
        if (fragment is TrackProgressFragment) {
            fragment.listener = this
            return
        }
        if (fragment is MessageDialogFragment) {
            fragment.setListener(this)
            return
        }
        if (fragment is AboutFragment) {
            fragment.listener = this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
        super.onCreate(savedInstanceState)

        window.configure()

        // The back callback starts disabled; navigate enables it only for the activation screen.
        mOnBackPressedCallback = onBackPressedDispatcher.addCallback(enabled = false) { showExitConfirmDialog() }

        binding = FrameLayoutBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        navigationHelper = NavigationHelper(this@MainActivity)
        // The intent extras are read before the view model observers are attached.
        handleActivationIntent(intent)
        handleRebootIntent(intent)

        // Navigation, Bluetooth alerts and notices are driven by the view model's LiveData.
        viewModelLazy.screen.observe(this@MainActivity) { navigate(it) }
        viewModelLazy.bluetoothAlerts.observe(this@MainActivity) { showSnackbar(it) }
        viewModelLazy.notices.observe(this@MainActivity) { showInfoDialog() }
        // Feeds backgroundPermissionGranted, which the PermissionsMissing and OverlayPermission
        // steps check.
        viewModelLazy.locationServices.observe(this@MainActivity) { backgroundPermissionGranted = it }

        // Initial permission states, restored from the saved state when available
        initialNearbyPermission = if (savedInstanceState != null && savedInstanceState.containsKey("initialNearbyPermissionState"))
            // A saved value wins, so recreation keeps the first snapshot. Below Android 12 the
            // Bluetooth snapshot is false.
            savedInstanceState.getBoolean("initialNearbyPermissionState")
        else
            Build.VERSION.SDK_INT>= Build.VERSION_CODES.S && hasBluetoothPermissions()
        initialForegroundPermission = if (savedInstanceState != null && savedInstanceState.containsKey("initialForegroundLocationPermissionState"))
            savedInstanceState.getBoolean("initialForegroundLocationPermissionState")
        else
            hasForegroundPermissions()
        initialBackgroundPermission = if (savedInstanceState != null && savedInstanceState.containsKey("initialBackgroundLocationPermissionState"))
            savedInstanceState.getBoolean("initialBackgroundLocationPermissionState")
        else
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && hasBackgroundPermission()

        // queryLocationServices runs on the IO dispatcher and its result is awaited.
        initialLocationServices = if (savedInstanceState != null && savedInstanceState.containsKey("initialLocationServicesState"))
            savedInstanceState.getBoolean("initialLocationServicesState")
        else queryLocationServices()

        initialBatteryOptimisation = if (savedInstanceState != null && savedInstanceState.containsKey("initialBatteryOptimisationState"))
            // A missing PowerManager counts as not exempt.
            true == savedInstanceState.getBoolean("initialBatteryOptimisationState")
        else true == (getSystemService(PowerManager::class.java)?.isIgnoringBatteryOptimizations(packageName) ?: false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The observers are removed, and binding is cleared so showSnackbar becomes a no-op.
        viewModelLazy.screen.removeObservers(this)
        viewModelLazy.bluetoothAlerts.removeObservers(this)
        viewModelLazy.notices.removeObservers(this)
        binding = null
    }

    override fun onStop2() {
        lifecycleScope.launch {
            // Same sequence as onResume: the device check first, then the flow only when no
            // blocking dialog is open.
            resolveLocationState()
            if (activeDialog == null) {
                checkPermissionsAndCapabilities()
            }
        }
    }

    /**
     * Settings, log and about screens go on the back stack so back returns to the previous screen.
     */
    override fun onSettingsRequested() {
        showFragment(SettingsFragment(), "settingsFragment", true)
    }

    /**
     * Interaction with the activation or scan screens cancels the boot-time auto-close.
     */
    override fun onActivateRequested() {
        launchedOnReboot = false
    }

    override fun onEditFocused() {
        launchedOnReboot = false
    }

    override fun onLogRequested() {
        showFragment(LogFragment(), "logFragment", true)
    }

    override fun onAboutRequested() {
        showFragment(AboutFragment(), "aboutFragment", true)
    }

    /**
     * Opening the menu also counts as interaction.
     */
    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        launchedOnReboot = false
        return super.onMenuOpened(featureId, menu)
    }

    override fun onConnectRequested() {
        launchedOnReboot = false
    }

    override fun closeApp() {
        exitApplication()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the activation extras are re-read. The boot extra is read only from the intent that
        // created the activity.
        handleActivationIntent(intent)
    }

    /**
     * Re-checks the device, then starts (or resumes) the permission flow unless a blocking dialog
     * is open, as the app does at its start.
     */
    override fun onResume() {
        super.onResume()
        // resolveLocationState runs first so that a blocking dialog, if shown, stops the
        // permission flow from starting.
        lifecycleScope.launch {
            resolveLocationState()
            if (activeDialog == null) {
                checkPermissionsAndCapabilities()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the foreground cancels the boot-time auto-close.
        launchedOnReboot = false
        // The activity stopped while the background request was still pending. A later denial is
        // then not redirected to app settings.
        if (backgroundDialogPending) { backgroundDialogShown = true }
        // If the activity stopped before the overlay screen was ever requested, the flow restarts
        // from Initial on the next resume.
        if (state == SyncState.OverlayPermission && !overlayPermissionRequested) { state = SyncState.Initial }
    }

    /**
     * Does nothing when no scan fragment is registered under its tag.
     */
    private fun notifyScanLocationState(enable: Boolean) {
        val fragment = supportFragmentManager.findFragmentByTag("scanFragment") as TrackProgressFragment?
        fragment?.setLocationPermissionGranted(enable) }

    private fun notifyScanNearbyState(enable: Boolean) {
        val fragment = supportFragmentManager.findFragmentByTag("scanFragment") as TrackProgressFragment?
        fragment?.setBluetoothPermissionGranted(enable)
    }

    /**
     * OK only closes the dialog. The close-app button finishes this activity, unlike
     * exitApplication, which ends the whole process.
     */
    private fun showExitConfirmDialog() {
        launchedOnReboot = false

        val builder = AlertDialog.Builder(this)
        builder.setTitle(this@MainActivity.getString(ResourceIds.closeAppTitle))
        builder.setMessage(this@MainActivity.getString(ResourceIds.closeAppMessage))


        builder.setPositiveButton(android.R.string.ok) { _, _ -> }


        builder.setNegativeButton(this@MainActivity.getString(ResourceIds.scstCloseApp)) { dialog, _ ->
            if (!isFinishing) {
                dialog.cancel()
                finish()
            }
        }
        builder.show()
    }
}
