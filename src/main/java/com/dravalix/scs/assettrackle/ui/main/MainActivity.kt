/*
 * Drives the app's start-up gate and its main screen. onCreate wires the back-press,
 * fragment-result and view-model observers, then starts a chain of checks. The chain runs
 * runAuthTokenCheck, then locationCheck (root, GPS and network providers, battery-optimisation
 * exemption), then runPermissionCheck. Only a granted fine-location permission reaches runInApp.
 * Permission progress lives in the view model's actionsState as SyncState values, which the
 * snackbar actions and launcher callbacks update. The two activity-result launchers loop back into
 * runPermissionCheck or runInApp, so a denial keeps offering the request or the settings screen
 * until the permission is granted.
 */
package com.dravalix.scs.assettrackle.ui.main

import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.di.NavTarget
import app.track.view.SyncState
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.dravalix.scs.assettrackle.BuildConfig
import com.dravalix.scs.assettrackle.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.MessageDialogFragment

class MainActivity : AppCompatActivity() {

    /**
     * Survives configuration changes; its actionsState holds the permission SyncState that is read
     * and written throughout this class.
     */
    private val viewModel: MainViewModel by viewModels()
    /**
     * Assigned first in onCreate. onResume calls createSessionIfNull on it, so it must be set
     * before the first resume.
     */
    lateinit var navigation: INavigation

    // Root detection helper, queried off the main thread
    private lateinit var mRootBeer: com.scottyab.rootbeer.RootBeer

    /**
     * The stateFlow observer posts through this main-looper handler, so showState runs on a later
     * main-thread pass rather than inside the observer callback.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Looked up by tag on every access rather than cached, so it also finds a dialog restored by
     * the fragment manager; null when none is attached.
     */
    private val messageDialog: MessageDialogFragment?
        get() = supportFragmentManager.findFragmentByTag(MESSAGE_DIALOG) as MessageDialogFragment?
    private val assetTrackleApp: AssetTrackleApp
        get() = application as AssetTrackleApp
    /**
     * Reads assume actionsState currently holds a SyncState, and the cast throws otherwise. Writes
     * go through setState and ignore its Boolean result, unlike setPermissionState.
     */
    private var permissionState: SyncState
        get() = viewModel.actionsState.value as SyncState
        set(value) {
            viewModel.actionsState.setState { value }
        }
    /**
     * True only after the user has refused once without choosing not to be asked again. It is
     * false both before the first request and after a permanent denial.
     */
    private val showRequestPermissionRationale: Boolean
        get() = ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            "android.permission.ACCESS_FINE_LOCATION"
        )

    // On return from the launched activity the permission is checked again
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { runPermissionCheck() }

    /**
     * Shows an indefinite snackbar anchored to the given view. Its action launches the
     * fine-location request and marks the state RequestingPermission; the launcher's result later
     * overwrites that state.
     */
    private fun requestPermission(window: View, actionId: Int, permissionRequest: Int) {
        Snackbar.make(
            window,
            actionId,
            Snackbar.LENGTH_INDEFINITE
        ).setAction(permissionRequest) {
            requestPermissionLauncher.launch("android.permission.ACCESS_FINE_LOCATION")
            viewModel.actionsState.setState { SyncState.RequestingPermission }
        }.show()
    }

    /**
     * Granted moves to Initial and starts the app flow. Denied shows the snackbar again. Its
     * action relaunches the same request, or opens the app settings when the system will not ask again.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                viewModel.actionsState.setState { SyncState.Initial }
                runInApp()
            } else if (showRequestPermissionRationale) {
                requestPermission(
                    findViewById(R.id.main_activity_title_view),
                    R.string.permission_denied_explanation,
                    R.string.settings
                )
            } else {
                // No rationale after a denial means the system will not prompt again, so the only
                // route left is the app details settings page.
                Snackbar.make(
                    findViewById(R.id.main_activity_title_view),
                    R.string.permission_denied_explanation,
                    Snackbar.LENGTH_INDEFINITE
                ).setAction(R.string.settings) {
                    // Returning from settings fires activityResultLauncher's callback, which
                    // re-reads the real permission through runPermissionCheck.
                    activityResultLauncher.launch(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                    )
                }.show()
            }
        }

    /**
     * Example: if the permission is already granted, the state becomes Initial and runInApp
     * starts. After one refusal, permission_rationale is shown with an OK action that requests
     * again. On first run or after a permanent denial, permission_required is shown instead. In
     * the permanent case the request is denied at once, and the result callback then offers
     * settings.
     */
    private fun runPermissionCheck() {
        // This local shadows the permissionState property; it holds a PackageManager int, not a
        // SyncState.
        val permissionState = ContextCompat.checkSelfPermission(
            this@MainActivity,
            "android.permission.ACCESS_FINE_LOCATION"
        )
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            viewModel.actionsState.setState { SyncState.Initial }
            runInApp()
        } else {
            val rationale = if (showRequestPermissionRationale) {
                R.string.permission_rationale
            } else {
                R.string.permission_required
            }
            viewModel.actionsState.setState { SyncState.WaitingForPermission }
            requestPermission(
                findViewById(R.id.main_activity_title_view),
                rationale,
                R.string.ok
            )
        }
    }

    /**
     * Re-runs the permission check only when setState returns true for the new state; a false
     * result does nothing further.
     */
    private fun setPermissionState(state: SyncState) {
        if (viewModel.actionsState.setState { state }) {
            runPermissionCheck()
        }
    }

    /**
     * Toggles the message dialog: it is shown when absent and dismissed when present. While the
     * state is Blocked the message is info_button_report, which the fragment result listener
     * treats as a request to reset to Initial.
     */
    private fun showInfoDialog() {
        val messageDialog = messageDialog
        if (messageDialog == null) {
            val message =
                if (viewModel.actionsState.value is SyncState.Blocked) R.string.info_button_report else R.string.info_button
            findViewById<View>(R.id.main_activity_title_view).isEnabled = false
            showDialogFragment(MessageDialogFragment.newInstance(R.string.app_name, message, 0), MESSAGE_DIALOG)
        } else {
            dismissDialogFragment(messageDialog)
        }
    }

    private fun showDialogFragment(fragment: MessageDialogFragment, tag: String) {
        fragment.show(supportFragmentManager, tag)
    }

    private fun dismissDialogFragment(fragment: MessageDialogFragment) {
        fragment.dismiss()
    }

    /**
     * Asks for confirmation instead of leaving. Only the neutral exit button finishes the
     * activity; cancel just closes the dialog.
     */
    private fun backPressedHandler() {
        MaterialAlertDialogBuilder(
            this@MainActivity,
            R.style.AlertMaterialDialogTheme
        ).setNeutralButton(
            R.string.exit_answer
        ) { dialog, _ ->
            dialog.dismiss()
            finish()
        }.setNegativeButton(
            android.R.string.cancel
        ) { dialog, _ ->
            dialog.dismiss()
        }.setIcon(
            R.drawable.round_help_black_24dp
        ).setTitle(
            R.string.app_name
        ).setMessage(
            R.string.exit_question
        ).show().getButton(AlertDialog.BUTTON_POSITIVE)?.requestFocus()
    }

    private fun initBackPressHandlerIfNeed() {
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is at least started and is removed on destroy.
        onBackPressedDispatcher.addCallback(this) {
            backPressedHandler()
        }
    }

    /**
     * Results arrive under the MESSAGE_DIALOG key. The dialog is dismissed first; then a result
     * equal to info_button_report restarts the permission check from Initial via
     * setPermissionState.
     */
    private fun initFragListenersIfNeed() {
        supportFragmentManager.setFragmentResultListener(
            MESSAGE_DIALOG,
            this
        ) { _, bundle ->
            dismissDialogFragment(messageDialog!!)
            val what = bundle.getInt("result")
            if (what == R.string.info_button_report) {
                setPermissionState(SyncState.Initial)
            }
        }
    }

    /**
     * Each observer is bound to this activity's lifecycle, so it only delivers while the activity
     * is started.
     */
    private fun initViewModelListenersIfNeed() {
        viewModel.eventFlow.observe(this) {
            navigateTo(it)
        }
        viewModel.stateFlow.observe(this) { state: Int ->
            handler.post { showState(state) }
        }
        viewModel.progressFlow.observe(this) {
            showInfoDialog()
        }
        // Mirrors the flag into the app. True dismisses any open location dialog; false while
        // Blocked resets the state to Initial and re-runs the permission check.
        viewModel.permissionsEnabledFlow.observe(this) { value: Boolean ->
            setLocationServicesEnabled(value)
            if (value) {
                val locationDialog =
                    supportFragmentManager.findFragmentByTag(LOCATION_DIALOG) as MessageDialogFragment?
                if (locationDialog != null) {
                    dismissDialogFragment(locationDialog)
                }
            } else if (permissionState == SyncState.Blocked) {
                permissionState = SyncState.Initial
                runPermissionCheck()
            }
        }
    }

    private fun navigateTo(target: NavTarget) {
        navigation.navigate(target)
    }

    private fun showState(state: Int) {
        findViewById<TextView>(R.id.main_activity_subtitle_view).postPosition(state)
    }

    private fun setLocationServicesEnabled(enabled: Boolean) {
        assetTrackleApp.setBackgroundPermissionGranted(enabled)
    }

    /**
     * createSessionIfNull runs before super.onResume. The finally block still calls super.onResume
     * if it throws, and the exception still propagates.
     */
    override fun onResume() {
        try {
            navigation.createSessionIfNull()
        } finally {
            super.onResume()
        }
    }

    /**
     * Navigation, observers and the check chain are set up before super.onCreate. The result
     * launchers are property initialisers, so they are registered before onCreate, as
     * registerForActivityResult requires.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        navigation = NavigationHelper(this@MainActivity, 0)
        mRootBeer = com.scottyab.rootbeer.RootBeer(this)
        initBackPressHandlerIfNeed()
        initFragListenersIfNeed()
        initViewModelListenersIfNeed()
        // With force false the API base is not restored; this only starts the check chain.
        runAuthTokenCheck(false)
        super.onCreate(savedInstanceState)
    }

    /**
     * Runs on the IO dispatcher. Any exception yields false, which locationCheck handles the same
     * way as a passing result.
     */
    private suspend fun rootCheck(): Boolean = withContext(Dispatchers.IO) {
        try {
            mRootBeer.n()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Both the GPS and network providers must be enabled; either one off gives false.
     */
    private suspend fun locationEnabledCheck(): Boolean = withContext(Dispatchers.IO) {
        val locationManager = getSystemService("location") as LocationManager
        locationManager.isProviderEnabled("gps") &&
                locationManager.isProviderEnabled("network")
    }

    /**
     * True when this package is exempt from battery optimisations; locationCheck requires this
     * before moving on to the permission step.
     */
    private suspend fun ignoreBatteryOptimizationsCheck(): Boolean = withContext(Dispatchers.IO) {
        val powerManager = getSystemService("power") as PowerManager
        powerManager.isIgnoringBatteryOptimizations(packageName)
    }

    /**
     * Reached only after the permission is granted. Sets the app's background flag from the
     * provider check and installs a listener that reports failure with a toast and a Crashlytics
     * record. Then it calls checkLocationPermission on the app.
     */
    private fun runInApp() {
        lifecycleScope.launch {
            assetTrackleApp.apply {
                setBackgroundPermissionGranted(locationEnabledCheck())
                setBackgroundStateListener { enabled: Boolean ->
                    if (!enabled) {
                        Toast.makeText(
                            this@MainActivity,
                            if (BuildConfig.DEBUG) "Background service error." else SERVICE_INIT_ERROR,
                            Toast.LENGTH_SHORT
                        ).show()
                        performCrashlytics()
                    }
                }
                checkLocationPermission()
            }
        }
    }

    /**
     * Runs the gates in order: root, location providers, battery exemption, then permission. Each
     * failed gate shows a toast and records to Crashlytics. Outside debug builds it also finishes
     * the activity.
     */
    private fun locationCheck() {
        lifecycleScope.launch {
            if (!rootCheck()) {
                if (!locationEnabledCheck()) {
                    Toast.makeText(
                        this@MainActivity,
                        if (BuildConfig.DEBUG) "Location service is disabled." else GPS_DISABLED,
                        Toast.LENGTH_SHORT
                    ).show()
                    performCrashlytics()
                    if (!BuildConfig.DEBUG) finish()
                } else if (!ignoreBatteryOptimizationsCheck()) {
                    Toast.makeText(
                        this@MainActivity,
                        if (BuildConfig.DEBUG) "Background running is not allowed." else NO_BACKGROUND,
                        Toast.LENGTH_SHORT
                    ).show()
                    performCrashlytics()
                    if (!BuildConfig.DEBUG) finish()
                } else {
                    runPermissionCheck()
                }
            } else {
                Toast.makeText(
                    this@MainActivity,
                    if (BuildConfig.DEBUG) "Device is rooted." else ROOTED,
                    Toast.LENGTH_SHORT
                ).show()
                performCrashlytics()
                if (!BuildConfig.DEBUG) finish()
            }
        }
    }

    /**
     * With force true the API base is restored first. When the token equals NO_TOKEN, the app's
     * device check runs, and its listener either continues to locationCheck or reports an error.
     * Otherwise the chain goes straight to locationCheck.
     */
    private fun runAuthTokenCheck(force: Boolean) {
        if (force) {
            assetTrackleApp.restoreApiBase()
        }
        if (assetTrackleApp.authorisationToken == NO_TOKEN) {
            // The listener is assigned before checkDeviceState, so it is already in place if that
            // call reports back.
            assetTrackleApp.authorisationServiceStateListener = { enabled: Boolean ->
                if (!enabled) {
                    Toast.makeText(
                        this@MainActivity,
                        if (BuildConfig.DEBUG) "Authorisation service error." else SERVICE_INIT_ERROR,
                        Toast.LENGTH_SHORT
                    ).show()
                    performCrashlytics()
                } else {
                    locationCheck()
                }
            }
            assetTrackleApp.checkDeviceState()
        } else {
            locationCheck()
        }
    }

    /**
     * Records a non-fatal RuntimeException tagged with the current web API base, so every failure
     * path leaves a report naming the endpoint in use.
     */
    private fun performCrashlytics() {
        Firebase.crashlytics.apply {
            setCustomKey("web.api.base", assetTrackleApp.webApiBase)
            recordException(RuntimeException("Main activity (${this@MainActivity.javaClass.getName()} has err.."))
        }
    }

    /**
     * Fragment tags; MESSAGE_DIALOG also serves as the fragment result request key.
     */
    companion object {
        private const val MESSAGE_DIALOG = "messagedialog"
        private const val LOCATION_DIALOG = "locationservicesdialog"
    }
}
