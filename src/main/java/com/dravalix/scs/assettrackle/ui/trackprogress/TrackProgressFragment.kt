/*
 * Shows the live tracking screen: title, subtitle and detail status lines, a spinning icon, a
 * connect button, a mode radio group and a list of cooler processing states, all fed by LiveData
 * from TrackProgressViewModel. onCreateView inflates the binding, registers the observers against
 * the view lifecycle, then builds the spin animation, connect button and RecyclerView; LiveData
 * only delivers once the view is started, so binding and spinAnimation exist by the time an
 * observer runs. Most observers either render text through setStatusText or call
 * invalidateOptionsMenu, after which onPrepareMenu rereads current view-model values and the
 * cached flags to pick which toolbar items show. User actions go to the view model or out through
 * TrackProgressListener, which the host sets and onDestroy clears.
 */
package com.dravalix.scs.assettrackle.ui.trackprogress

import app.coolers.ui.CoolerTrackAdapter
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.di.GeneralState
import app.R
import app.di.StateHolder
import com.dravalix.scs.assettrackle.ibeacon.ui.IBeaconActivity
import com.dravalix.scs.assettrackle.syos.ui.SyOSActivity
import com.dravalix.scs.assettrackle.ui.activation.ActivationActivity
import com.dravalix.scs.scstracksdk.Scst_CoolerTrackProcessingStateExtension
import com.dravalix.scs.scstracksdk.Scst_UploadState
import com.dravalix.scs.scstracksdk.Scst_UploadStateExtension
import app.ui.binding.RadioListBinding
import extensions.setClickListener
import app.track.view.DateTimeFormats
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import logging.Logger2
import scan.ScanState
import scan.ScanStateExtension

class TrackProgressFragment : HiltTrackProgressFragmentBase() {
    /**
     * Read once in onCreate, so a change to the system 24-hour setting is not picked up while this
     * fragment instance lives; it feeds both the adapter and the scan-time text.
     */
    private var is24HourFormat: Boolean = false
    /**
     * Only written, by the cooler-processing observer; nothing shown here reads it.
     */
    private var checkInEnabled = false
    /**
     * Drives visibility of the check-in menu item in onPrepareMenu and is set from the
     * settings-enabled LiveData.
     */
    private var syncAvailable = false
    /**
     * Cached so the menu is only invalidated when the tracking-active value actually flips.
     */
    private var trackingActive = false
    private lateinit var binding: RadioListBinding
    private val viewModel: TrackProgressViewModel by viewModels()
    /**
     * Recreated on every onCreateView; onDestroyView detaches it from the RecyclerView but this
     * field keeps the old instance until the next view is made.
     */
    private var adapter: CoolerTrackAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    private val dateTimeFormatHelper = DateTimeFormats()
    /**
     * Always 24-hour, unlike the formatter from getDateTimeFormatter, and used only for the
     * paused-until time.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    private var spinAnimation: RotateAnimation? = null

    /**
     * Callbacks are invoked with safe calls, so with no host listener set each action is a no-op.
     */
    var listener: TrackProgressListener? = null

    interface TrackProgressListener {
        fun onLogRequested()
        fun onStop2()
        fun onConnectRequested()
        fun onSettingsRequested()
        fun onAboutRequested()
    }


    /**
     * Builds a new formatter on each call by delegating to DateTimeFormats.
     */
    fun getDateTimeFormatter(is24HourTime: Boolean): DateTimeFormatter {
        return dateTimeFormatHelper.createTimeFormatter(is24HourTime)
    }

    fun setBluetoothPermissionGranted(isGranted: Boolean) {
        viewModel.setBluetoothPermissionGranted(isGranted)
    }

    fun setLocationPermissionGranted(isGranted: Boolean) {
        viewModel.setLocationPermissionGranted(isGranted)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        is24HourFormat = DateFormat.is24HourFormat(context)
    }

    //command region
    private fun showTrackingStatus(scanStateExtension: ScanStateExtension) {
        val offset = OffsetDateTime.now().offset
        // Drops sub-second precision and converts using the current system offset, e.g. timeMillis
        // 90500 gives 90 epoch seconds before formatting.
        val scanTime = LocalDateTime.ofEpochSecond(scanStateExtension.timeMillis/1000,0,offset)
        val timeStr = scanTime.format(getDateTimeFormatter(is24HourFormat))
        val detailText = binding.detailText
        val trackInfoStr = if (viewModel.getTrackingPausedInfo().value?.paused == true) {
            getString(R.string.scanning_stopped_until, timeFormat.format(viewModel.getTrackingPausedInfo().value?.untilUtcTimeMillis))

        } else {
            when (scanStateExtension.scanState) {
                ScanState.SCAN_STATE_BACKGROUND_VALID_TIME -> getString(R.string.background_scan_description)
                ScanState.SCAN_STATE_BACKGROUND_INVALID_TIME -> getString(R.string.last_time_scan) + " " + timeStr
                ScanState.SCAN_STATE_HOLD_OFF_ACTIVATE -> getString(R.string.last_time_scan) + " " + timeStr
                ScanState.SCAN_STATE_PAUSED -> getString(R.string.general_state_idle)
                ScanState.SCAN_STATE_BATCH -> getString(R.string.collecting_scans) + " " + timeStr
                // An empty string clears the detail line while scanning has not started.
                ScanState.SCAN_STATE_NOT_STARTED -> ""
            }
        }

        detailText.text = trackInfoStr
    }

    /**
     * Despite the name this updates syncAvailable, and only invalidates the menu when the value
     * changes, avoiding a menu rebuild on each repeated emission.
     */
    private fun setCheckInEnabledFlagIfChanged(state: Boolean) {
        if (syncAvailable != state) {
            syncAvailable = state
            activity?.invalidateOptionsMenu()
        }
    }

    private fun setCheckInEnabled(state: Boolean) {
        checkInEnabled = state
    }

    private fun setTrackingActive(isEnabled: Boolean) {
        if (trackingActive != isEnabled) {
            trackingActive = isEnabled
            activity?.invalidateOptionsMenu()
        }
    }

    /**
     * Maps an upload state to subtitle text; always drawn in the normal colour, even for
     * UPLOAD_ERROR.
     */
    private fun showUploadState(updatedUploadState: Scst_UploadStateExtension) {
        val infoText = when (updatedUploadState.uploadState) {
            Scst_UploadState.UPLOAD_INITIAL_STATE  -> updatedUploadState.description
            Scst_UploadState.UPLOAD_STARTED -> {
                // A record count of zero means the total is not known yet, so a starting message
                // is shown instead of a count.
                if (updatedUploadState.recordCount == 0) {
                    String.format("%s %s %s", getString(R.string.starting_upload), updatedUploadState.displayName, getString(R.string.please_wait))
                }
                else {
                    String.format("%s %s %s (%s)", getString(R.string.uploading_log_for), updatedUploadState.displayName, getString(R.string.total_records), updatedUploadState.recordCount.toString())
                }
            }
            Scst_UploadState.UPLOAD_PROGRESS  -> {
                // With progressCount 3 and recordCount 10 this yields the uploading text, the
                // display name and "(3 of 10)".
                String.format(
                    Locale.getDefault(),
                    "%s %s (%d of %d)",
                    getString(R.string.uploading),
                    updatedUploadState.displayName,
                    updatedUploadState.progressCount,
                    updatedUploadState.recordCount
                )
            }
            Scst_UploadState.UPLOAD_COMPLETE -> getString(R.string.send_to_server_complete)
            Scst_UploadState.UPLOAD_ERROR -> updatedUploadState.description
            else -> ""
        }

        setStatusText(binding.subtitleText, infoText, false)
    }

    /**
     * Setting the view's animation to null stops a running rotation; the null check on start keeps
     * an already spinning icon from restarting its cycle on each state update.
     */
    private fun setSpinnerAnimating(animating: Boolean) {
        if (animating) {
            // Only start the rotation animation if it's not already running
            if (binding.firstIcon.animation == null) {
                binding.firstIcon.startAnimation(spinAnimation)
            }
        } else {
            binding.firstIcon.animation = null
        }
    }

    private fun setConnectButtonEnabled(state: Boolean) {
        binding.firstButton.isEnabled = state
    }

    /**
     * isWarn selects the caution colour, otherwise the normal colour, so the colour is reset on
     * each call rather than left from an earlier warning.
     */
    private fun setStatusText(textView: TextView, message: String, isWarn: Boolean) {
        if (isWarn) {
            textView.setTextColor(resources.getColor(R.color.caution))
        }
        else
            textView.setTextColor(resources.getColor(R.color.normal))
        textView.text = message
    }
    //command endregion


    private fun updateAdapterList(updatedItems: List<Scst_CoolerTrackProcessingStateExtension>) {
        // The caption is shown only when the list is empty and hidden otherwise.
        binding.captionText.visibility = if (updatedItems.isEmpty())  View.VISIBLE else View.GONE


        // Hands the adapter a fresh copy rather than the observed list itself.
        adapter?.submitList(updatedItems.toMutableList())
    }

    private fun showAttemptingCheckIn(show: Boolean) {
        // A false value leaves whatever subtitle is currently shown.
        if (show) {
            setStatusText(binding.subtitleText, getString(R.string.attempt_checkin), false)
        }
    }

    private fun showCheckInResult(checkInSuccessful: Boolean) {
        val resultStr = getString(if (checkInSuccessful) R.string.check_in_ok else R.string.checkin_failure)
        // A failed check-in is drawn in the caution colour.
        setStatusText(binding.subtitleText, resultStr, !checkInSuccessful)
    }

    /**
     * Only PROCESSING and SCANNING spin the icon; every other state stops it. The state's
     * isEnabled flag is used as the warning flag, so true draws the title in the caution colour.
     */
    private fun showGeneralState(state: StateHolder) {
        val captionStr = when (state.stateId) {
            GeneralState.GENERAL_STATE_IDLE -> {
                setSpinnerAnimating(false)
                getString(R.string.general_state_idle)
            }
            GeneralState.GENERAL_STATE_PROCESSING -> {
                setSpinnerAnimating(true)
                getString(R.string.processing)
            }
            GeneralState.GENERAL_STATE_GPS_ACQUIRE_IN_PROGRESS -> {
                setSpinnerAnimating(false)
                getString(R.string.gps_search)
            }
            GeneralState.GENERAL_STATE_SCANNING -> {
                setSpinnerAnimating(true)
                getString(R.string.scanning_for_scs)
            }
            GeneralState.GENERAL_STATE_PERMISSION_NOT_GRANTED -> {
                setSpinnerAnimating(false)
                getString(R.string.permissions_error)
            }
            GeneralState.GENERAL_STATE_BLUETOOTH_DISABLED -> {
                // Bluetooth being off also clears the scan detail line.
                binding.detailText.text = ""
                setSpinnerAnimating(false)
                getString(R.string.bluetooth_not_enabled)
            }
            GeneralState.GENERAL_STATE_SCAN_REMOTE_PAUSED -> {
                setSpinnerAnimating(false)
                getString(R.string.general_state_idle)
            }
            GeneralState.GENERAL_STATE_LOCATION_SERVICES_DISABLED -> {
                setSpinnerAnimating(false)
                getString(R.string.location_services_not_enabled)
            }

        }

        setStatusText(binding.titleText, captionStr, state.isEnabled)
    }

    private fun setupMenu() {
        // Tied to the view lifecycle with RESUMED, so the provider is active only while the view
        // is resumed and is removed when the view is destroyed.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onPrepareMenu(menu: Menu) {
                // Any exception here, such as a menu item missing from the inflated menu, is
                // logged and leaves the remaining items as they were.
                try {
                    menu.findItem(R.id.action_checkin).isVisible = syncAvailable

                    val isSyosDataCollectionEnabled = viewModel.getSyosDataCollectionEnabled().value == true
                    menu.findItem(R.id.action_syos).isVisible = isSyosDataCollectionEnabled

                    val isPublishingEnabled = viewModel.getMultiBottlerEnabled().value == true
                    menu.findItem(R.id.action_activation).isVisible = isPublishingEnabled

                    // Exactly one of stop and start is visible; a missing paused-info value counts
                    // as not paused, so stop shows.
                    val isScanningListVisible = viewModel.getTrackingPausedInfo().value?.paused != true
                    menu.findItem(R.id.action_scanning_stop).isVisible = isScanningListVisible

                    val isScanningPaused = viewModel.getTrackingPausedInfo().value?.paused == true
                    menu.findItem(R.id.action_scanning_start).isVisible = isScanningPaused

                    val isForced = viewModel.getForcedUploadingOverWiFiOnly().value ?: false
                    val isOverWifiOnly = viewModel.getUploadOverWiFiOnly().value ?: false

                    // If Wi-Fi-only upload is forced both toggles hide; otherwise only the one
                    // that flips the current setting shows, e.g. currently off shows the "on"
                    // item.
                    menu.findItem(R.id.action_scanning_upload_over_wifi_only_on).isVisible = !isForced && !isOverWifiOnly
                    menu.findItem(R.id.action_scanning_upload_over_wifi_only_off).isVisible = !isForced && isOverWifiOnly

                    val iBeaconDataCollectionEntry = viewModel.getIBeaconDataCollectionEnabled().value == true
                    menu.findItem(R.id.action_activate_ibeacon).isVisible = iBeaconDataCollectionEntry
                } catch (e: Exception) {
                    Logger2.error("onPrepareOptionsMenu error")
                }

            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.main, menu)
                // Initial visibility only; onPrepareMenu then overrides it with syncAvailable.
                menu.findItem(R.id.action_checkin).isVisible = viewModel.isSettingsEnabled()
                menu.findItem(R.id.action_log).isVisible = viewModel.canViewLog()
            }

            // Every selection is reported as handled, including ids not listed here.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_log -> listener?.onLogRequested()
                    R.id.action_checkin -> listener?.onSettingsRequested()
                    R.id.action_syos -> startActivity(Intent(context, SyOSActivity::class.java))
                    R.id.action_stop -> listener?.onAboutRequested()
                    R.id.action_activation -> startActivity(Intent(context, ActivationActivity::class.java))
                    R.id.action_scanning_stop -> viewModel.stopTracking()
                    R.id.action_scanning_start -> viewModel.startTracking()
                    R.id.action_scanning_upload_over_wifi_only_on -> viewModel.setUploadOverWiFiOnly2(true)
                    R.id.action_scanning_upload_over_wifi_only_off -> viewModel.setUploadOverWiFiOnly2(false)
                    R.id.action_activate_ibeacon -> startActivity(Intent(context, IBeaconActivity::class.java))
                }
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)


    }

    override fun onResume() {
        super.onResume()
        // Requires the general-state LiveData to already hold a value, since !! throws on null;
        // this redraws the title and spinner on each resume.
        showGeneralState(viewModel.getGeneralState().value!!)
    }

    override fun onPause() {
        super.onPause()
        // The host is told to stop each time the fragment pauses.
        listener?.onStop2()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenu()
    }

    private fun setupSpinAnimation() {
        // Rotates from 359 to 0 degrees around the icon's centre, one turn every 2000 ms at
        // constant speed; repeatCount -1 repeats it indefinitely.
        spinAnimation = RotateAnimation(
            359f, 0f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            repeatCount = -1
            duration = 2000
            interpolator = LinearInterpolator()
        }
    }

    private fun setupConnectButton() {
        val connectButton = binding.firstButton
        // The listener is notified before the view model starts the manual connection.
        connectButton.setClickListener {
            listener?.onConnectRequested()
            viewModel.connectManually()
        }
    }

    private fun setupRecyclerView() {
        // Skips setup entirely when not attached, leaving adapter null so updateAdapterList does
        // nothing.
        if (activity != null) {
            adapter = CoolerTrackAdapter(requireActivity().applicationContext, is24HourFormat)

            // Set adapter and layout manager only if they're not already set
            if (binding.recyclerView.adapter == null) {
                binding.recyclerView.adapter = adapter
            }
            if (binding.recyclerView.layoutManager == null) {
                binding.recyclerView.layoutManager = layoutManager
            }
            binding.recyclerView.itemAnimator?.let {
                if (it is SimpleItemAnimator) {
                    // Turns off change animations so updated rows are redrawn in place instead of
                    // cross-faded.
                    it.supportsChangeAnimations = false
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must be first: the toolbar setup and every observer below read binding.
        binding = RadioListBinding.inflate(inflater, container, false)

        (activity as AppCompatActivity?)?.apply {
            setSupportActionBar(binding.sectionHeader.toolbar)
            binding.sectionHeader.toolbar.subtitle = "V6.7.0"
        }

        // Observers use viewLifecycleOwner so they are dropped with the view and re-registered on
        // the next onCreateView without duplicates.
        viewModel.getCoolerProcessing().observe(viewLifecycleOwner) { setCheckInEnabled(it) }
        viewModel.getGeneralState().observe(viewLifecycleOwner) { showGeneralState(it) }
        viewModel.getScanState().observe(viewLifecycleOwner) { showTrackingStatus(it) }
        viewModel.getUploadState().observe(viewLifecycleOwner) { showUploadState(it) }
        viewModel.getCoolerStates().observe(viewLifecycleOwner) { updateAdapterList(it) }
        // The settings-enabled value must be non-null here or !! throws.
        viewModel.getSettingsEnabled().observe(viewLifecycleOwner) { setCheckInEnabledFlagIfChanged(it!!) }
        viewModel.trackingActive.observe(viewLifecycleOwner) { setTrackingActive(it) }

        viewModel.getManualConnectionAllowed().observe(viewLifecycleOwner) { setConnectButtonEnabled(it) }
        // The emitted value is ignored and each emission is shown as a successful check-in.
        viewModel.getCheckInCompleted().observe(viewLifecycleOwner) { showCheckInResult(true) }
        viewModel.getCheckInStarted().observe(viewLifecycleOwner) { showAttemptingCheckIn(it) }
        viewModel.getSyosDataCollectionEnabled().observe(viewLifecycleOwner) { activity?.invalidateOptionsMenu() }
        viewModel.getMultiBottlerEnabled().observe(viewLifecycleOwner) { activity?.invalidateOptionsMenu() }
        // A pause change both updates the menu and redraws the detail line, since
        // showTrackingStatus gives pause info priority over the scan state.
        viewModel.getTrackingPausedInfo().observe(viewLifecycleOwner) {
            activity?.invalidateOptionsMenu()
            viewModel.getScanState().value?.let { showTrackingStatus(it) }
        }
        viewModel.getForcedUploadingOverWiFiOnly().observe(viewLifecycleOwner) { activity?.invalidateOptionsMenu() }
        viewModel.getUploadOverWiFiOnly().observe(viewLifecycleOwner) { activity?.invalidateOptionsMenu() }
        viewModel.getIBeaconDataCollectionEnabled().observe(viewLifecycleOwner) { activity?.invalidateOptionsMenu() }

        // Must run before the observers first deliver, because showGeneralState may start
        // spinAnimation.
        setupSpinAnimation()
        setupConnectButton()

        val onCheckedChangeListener = RadioGroup.OnCheckedChangeListener { _, _ ->
            val sel_Idx = binding.radioGroup.checkedRadioButtonId
            val isLogSelected = sel_Idx == R.id.log_status_mode_selection
            viewModel.setModeSelected(isLogSelected)
        }

        binding.radioGroup.setOnCheckedChangeListener(onCheckedChangeListener)

        // Created before setupRecyclerView, which installs it on the RecyclerView.
        layoutManager = LinearLayoutManager(activity)
        setupRecyclerView()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter so the destroyed view's RecyclerView no longer holds it.
        binding.recyclerView.adapter = null // Disconnect adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clear any other references or listeners
        listener = null
    }
}
