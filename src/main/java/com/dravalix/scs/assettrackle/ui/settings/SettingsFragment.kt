package com.dravalix.scs.assettrackle.ui.settings

import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.viewModels
import app.ui.binding.SettingsFormBinding
import com.dravalix.scs.assettrackle.R
import com.dravalix.scs.scstracksdk.Scst_SettingBoolean
import com.dravalix.scs.scstracksdk.Scst_SettingPermissions
import com.dravalix.scs.scstracksdk.Scst_SettingTypes
import com.dravalix.scs.scstracksdk.Scst_Settings
import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

/**
 * The settings screen: shows the settings that the activated bottlers make available and writes
 * the user's changes through SettingsViewModel. A setting the bottlers do not provide is hidden; a
 * read-only one is shown but cannot be changed.
 */
class SettingsFragment : HiltSettingsFragment() {
    private lateinit var binding: SettingsFormBinding
    private val viewModel: SettingsViewModel by viewModels()
    private var settingsEnabled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SettingsFormBinding.inflate(inflater, container, false)
        binding.headerSection.toolbar.setTitle(R.string.settings_title)
        (activity as AppCompatActivity).run {
            setSupportActionBar(binding.headerSection.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        setHasOptionsMenu(true)

        viewModel.fSettingsEnabled.observe(viewLifecycleOwner) {
            settingsEnabled = it == true
            binding.labelSeventh.visibility = if (settingsEnabled) View.GONE else View.VISIBLE
            refreshAll()
        }
        viewModel.fActiveBottlerNames.observe(viewLifecycleOwner) {
            binding.labelFirst.text = getString(R.string.settings_active_bottlers, it)
        }
        viewModel.fScanAnytime.observe(viewLifecycleOwner) { showCheckBox(binding.checkBoxFirst, it) }
        viewModel.fUseBackground.observe(viewLifecycleOwner) { showCheckBox(binding.checkBoxSecond, it) }
        viewModel.fAllowConcurrentConnections.observe(viewLifecycleOwner) { showCheckBox(binding.checkBoxThird, it) }
        viewModel.fFromScanTime.observe(viewLifecycleOwner) { showScanWindow() }
        viewModel.fToScanTime.observe(viewLifecycleOwner) { showScanWindow() }
        viewModel.fNextConnectionTime.observe(viewLifecycleOwner) {
            binding.labelSixth.text = when (it) {
                null -> ""
                LocalDateTime.MIN -> getString(R.string.settings_next_connection_now)
                else -> getString(R.string.settings_next_connection, it.format(timeFormatter()))
            }
        }
        viewModel.fConsecutiveHoldoffTime.observe(viewLifecycleOwner) {
            showSpinner(binding.labelSecond, binding.spinnerFirst, it, it?.minValue?.toLong(), it?.maxValue?.toLong(), it?.settingValue?.toLong())
        }
        viewModel.fDailyJobInterval.observe(viewLifecycleOwner) {
            showSpinner(binding.labelThird, binding.spinnerSecond, it, it?.minValue, it?.maxValue, it?.settingValue)
        }
        viewModel.fConnectionFilter.observe(viewLifecycleOwner) { showInternalSettings() }
        viewModel.fCoolerRename.observe(viewLifecycleOwner) { showInternalSettings() }

        binding.checkBoxFirst.setOnClickListener { viewModel.updateSetting(Scst_SettingTypes.SCAN_ANYTIME, binding.checkBoxFirst.isChecked) }
        binding.checkBoxSecond.setOnClickListener { viewModel.updateSetting(Scst_SettingTypes.USE_BACKGROUND, binding.checkBoxSecond.isChecked) }
        binding.checkBoxThird.setOnClickListener { viewModel.updateSetting(Scst_SettingTypes.ALLOW_CONCURRENT_CONNECTIONS, binding.checkBoxThird.isChecked) }
        binding.buttonFirst.setOnClickListener { pickScanTime(Scst_SettingTypes.FROM_SCAN_TIME, viewModel.fFromScanTime.value?.settingValue) }
        binding.buttonSecond.setOnClickListener { pickScanTime(Scst_SettingTypes.TO_SCAN_TIME, viewModel.fToScanTime.value?.settingValue) }
        binding.buttonThird.setOnClickListener { viewModel.holdOffForHours(1) }
        binding.buttonFourth.setOnClickListener { viewModel.holdOffForHours(0) }
        binding.buttonFifth.setOnClickListener {
            viewModel.fConnectionFilter.value?.let { viewModel.updateSetting(it.settingId, binding.inputFirst.text.toString()) }
            viewModel.fCoolerRename.value?.let { viewModel.updateSetting(it.settingId, binding.inputSecond.text.toString()) }
        }
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            parentFragmentManager.popBackStack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun refreshAll() {
        showCheckBox(binding.checkBoxFirst, viewModel.fScanAnytime.value)
        showCheckBox(binding.checkBoxSecond, viewModel.fUseBackground.value)
        showCheckBox(binding.checkBoxThird, viewModel.fAllowConcurrentConnections.value)
        showScanWindow()
        showInternalSettings()
    }

    private fun canEdit(setting: Scst_Settings?) =
        settingsEnabled && setting?.settingPermission == Scst_SettingPermissions.READ_WRITE

    private fun showCheckBox(checkBox: CheckBox, setting: Scst_SettingBoolean?) {
        checkBox.visibility = if (setting == null) View.GONE else View.VISIBLE
        checkBox.isChecked = setting?.settingValue == true
        checkBox.isEnabled = canEdit(setting)
        if (checkBox === binding.checkBoxFirst) showScanWindow()
    }

    /**
     * The scan window matters only while scanning is not allowed at any time.
     */
    private fun showScanWindow() {
        val from = viewModel.fFromScanTime.value
        val to = viewModel.fToScanTime.value
        val anytime = viewModel.fScanAnytime.value?.settingValue == true
        binding.groupLayout.visibility = if (anytime || (from == null && to == null)) View.GONE else View.VISIBLE
        binding.labelFourth.text = getString(R.string.settings_from_scan_time, formatTime(from?.settingValue))
        binding.labelFifth.text = getString(R.string.settings_to_scan_time, formatTime(to?.settingValue))
        binding.buttonFirst.isEnabled = canEdit(from)
        binding.buttonSecond.isEnabled = canEdit(to)
    }

    private fun showInternalSettings() {
        val filter = viewModel.fConnectionFilter.value
        val rename = viewModel.fCoolerRename.value
        binding.extraLayout.visibility = if (filter == null && rename == null) View.GONE else View.VISIBLE
        binding.inputLayoutFirst.visibility = if (filter == null) View.GONE else View.VISIBLE
        binding.inputLayoutSecond.visibility = if (rename == null) View.GONE else View.VISIBLE
        if (filter != null && !binding.inputFirst.hasFocus()) binding.inputFirst.setText(filter.settingValue)
        if (rename != null && !binding.inputSecond.hasFocus()) binding.inputSecond.setText(rename.settingValue)
        binding.inputFirst.isEnabled = canEdit(filter)
        binding.inputSecond.isEnabled = canEdit(rename)
        binding.buttonFifth.isEnabled = canEdit(filter) || canEdit(rename)
    }

    /**
     * Offers up to eleven values spread evenly from the setting's minimum to its maximum, plus its
     * current value; choosing one writes it.
     */
    private fun showSpinner(label: View, spinner: AppCompatSpinner, setting: Scst_Settings?, min: Long?, max: Long?, value: Long?) {
        label.visibility = if (setting == null) View.GONE else View.VISIBLE
        spinner.visibility = label.visibility
        if (setting == null || min == null || max == null || value == null) return
        val choices = ((0..10).map { min + (max - min) * it / 10 } + value).distinct().sorted()
        spinner.onItemSelectedListener = null
        spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, choices)
        spinner.setSelection(choices.indexOf(value), false)
        spinner.isEnabled = canEdit(setting)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val chosen = choices[position]
                if (chosen == value) return
                if (setting.settingId == Scst_SettingTypes.CONSECUTIVE_CONNECTION_HOLDOFF_TIME) {
                    viewModel.updateSetting(setting.settingId, chosen.toInt())
                } else {
                    viewModel.updateSetting(setting.settingId, chosen)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * The scan window ends are stored as epoch milliseconds of which only the time of day counts;
     * a picked time is stored as that time today.
     */
    private fun pickScanTime(settingId: Scst_SettingTypes, current: Long?) {
        val offset = OffsetDateTime.now().offset
        val time = LocalDateTime.ofInstant(Instant.ofEpochMilli(current ?: 0L), offset).toLocalTime()
        TimePickerDialog(requireContext(), { _, hour, minute ->
            val millis = LocalDateTime.now().with(LocalTime.of(hour, minute)).toInstant(offset).toEpochMilli()
            viewModel.updateSetting(settingId, millis)
        }, time.hour, time.minute, DateFormat.is24HourFormat(requireContext())).show()
    }

    private fun formatTime(millis: Long?): String =
        if (millis == null) "" else LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), OffsetDateTime.now().offset).format(timeFormatter())

    private fun timeFormatter(): DateTimeFormatter =
        DateTimeFormatter.ofPattern(if (DateFormat.is24HourFormat(requireContext())) "HH:mm" else "h:mm a")
}
