/*
 * Shows log entries in a list that follows the view model's live data, and adds a menu action that
 * exports the same entries to a CSV file and offers it as an attachment through a share chooser.
 * onCreate reads the 24-hour setting, onCreateView builds the list and starts observing, and
 * onViewCreated adds the menu. The send action runs on an IO coroutine: it writes the file, turns
 * it into a content URI, grants access to each app that resolves the chooser, then starts the
 * chooser on the main thread.
 */
package com.dravalix.scs.assettrackle.ui.log

import adapter.LogAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dravalix.scs.scstracksdk.Scst_LogItem
import app.ui.binding.RecyclerListBinding
import app.track.view.DateTimeFormats
import java.io.File
import java.io.FileWriter
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.di.IdResIds
import resources.MenuResIds
import app.di.StringResIds
import timber.log.Timber

class LogFragment: HiltLogFragment() {
    /**
     * Read once in onCreate, which runs before onCreateView passes it to the adapter.
     */
    private var is24HourFormat: Boolean = false
    /**
     * Kept after onDestroyView clears the RecyclerView's reference; updateAdapter does nothing
     * while this is null.
     */
    private var adapter: LogAdapter? = null

    private lateinit var binding: RecyclerListBinding
    private val timeFormatterProvider: DateTimeFormats = DateTimeFormats()

    private val viewModel: LogViewModel by viewModels()

    /**
     * Overwrites Log.csv in the app's external files directory with one header row and one row per
     * entry of the view model's current value; only the header is written when that value is null.
     */
    private fun writeLogCsv() {
        val csvFile = "Log.csv"
        val fullDir = File(activity?.getExternalFilesDir(null).toString())
        // The offset is taken once, at the current moment, and applied to every row's LocalTime,
        // whatever date the row has.
        val offset = OffsetDateTime.now().offset

        if (!fullDir.exists()) fullDir.mkdir()
        val csvPath = fullDir.toString() + "/" + csvFile
        try {
            val fileWriter = FileWriter(csvPath)
            val logItems = viewModel.logItems.value
            fileWriter.append("ControllerId")
            fileWriter.append(',')
            fileWriter.append("BottlerAssetName")
            fileWriter.append(',')
            fileWriter.append("Timestamp")
            fileWriter.append(',')
            fileWriter.append("LocalTime")
            fileWriter.append(',')
            fileWriter.append("Log")
            fileWriter.append(',')
            fileWriter.append("Error")
            fileWriter.append('\n')
            logItems?.forEach { logItem ->
                fileWriter.append(logItem.coolerName)
                fileWriter.append(',')
                fileWriter.append(logItem.bottlerAssetName)
                fileWriter.append(',')
                fileWriter.append(logItem.timestampUtc.toString())
                fileWriter.append(',')
                // A null timestamp is formatted here as epoch millisecond 0, while the Timestamp
                // column above writes the raw value.
                fileWriter.append(
                    LocalDateTime.ofInstant(
                        Instant.ofEpochMilli(logItem.timestampUtc ?: 0L), offset
                    ).format(getTimeFormatter(true))
                )
                fileWriter.append(',')
                // Commas in the text become spaces so each row keeps six fields.
                fileWriter.append(logItem.logText.replace(",", " "))
                fileWriter.append(',')
                fileWriter.append(if (logItem.isError) "true" else "false")
                fileWriter.append('\n')
            }
            fileWriter.close()
        } catch (e: Exception) {
            // Failures are logged and swallowed, so sendLogEmail still goes on to share whatever
            // file is on disk.
            Timber.Forest.e(e)
        }
    }

    private fun updateAdapter(list: List<Scst_LogItem>) {
        adapter?.apply {
            val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
            // Read before the list changes; when it is above 0, the list is moved to one past it,
            // e.g. 5 becomes 6, with that item's top at the list top. At 0, or -1 for an empty
            // list, nothing scrolls.
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            submitList(list)

            if (firstVisiblePosition > 0) {
                (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    firstVisiblePosition + 1, 0
                )
            }
        }
    }

    /**
     * Runs on the IO dispatcher so the file write and the package query stay off the main thread.
     */
    private fun sendLogEmail() = lifecycleScope.launch(Dispatchers.IO) {

        // create a file from scratch
        writeLogCsv()

        val csvFile = requireContext().getExternalFilesDir(null)
        val filepath = File(csvFile, "Log.csv")

        // The authority must match a FileProvider declared for this app, and the file must lie
        // under a path that provider exposes, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            requireContext(),
            "com.dravalix.scs.assettrackle",
            filepath
        )

        val recipients = arrayOf("log-reports@example.com")
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/csv")
            .putExtra(Intent.EXTRA_EMAIL, recipients)
            .putExtra(Intent.EXTRA_SUBJECT, "Log")
            .putExtra(Intent.EXTRA_TEXT, "Log attached")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .putExtra(Intent.EXTRA_STREAM, uri)

        val emailIntent: Intent = Intent.createChooser(intent, "Send to")
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity?.apply {
            val resInfoList: MutableList<ResolveInfo> = packageManager.queryIntentActivities(
                emailIntent,
                PackageManager.MATCH_DEFAULT_ONLY
            )

            // let every app that can handle the chooser read and write the attachment
            for (resolveInfo in resInfoList) {
                val packageName: String = resolveInfo.activityInfo.packageName
                grantUriPermission(
                    packageName,
                    uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }

            // Switches back to the main dispatcher for startActivity, inside the same
            // lifecycleScope, so it is cancelled along with the fragment's lifecycle.
            launch(Dispatchers.Main) {
                startActivity(emailIntent)
            }
        }
    }

    private fun setupMenu() {
        (requireActivity() as MenuHost).addMenuProvider( object : MenuProvider {
            override fun onPrepareMenu(menu: Menu) {
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(MenuResIds.logMenu, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // handle the selection
                when (menuItem.itemId) {
                    android.R.id.home -> parentFragmentManager.popBackStack()
                    IdResIds.actionSendLog -> sendLogEmail()
                }
                // Returns true for every item, including ones that neither branch handles.
                return true
            }

            override fun onMenuClosed(menu: Menu) {
            }

        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the RecyclerView's reference to the adapter when the view goes; the adapter field
        // keeps its own.
        binding.recyclerView.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenu()
    }

    fun getTimeFormatter(isForCsvFile: Boolean): DateTimeFormatter =
        timeFormatterProvider.createDateTimeFormatter(isForCsvFile)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        is24HourFormat = DateFormat.is24HourFormat(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerListBinding.inflate(inflater, container, false).apply {
            adapter = LogAdapter(requireContext(), is24HourFormat).apply {
                recyclerView.adapter = this
            }
            recyclerView.layoutManager = LinearLayoutManager(activity)

            // set footer stuff
            footerSection.toolbar.setTitle(StringResIds.logTitle)
            (activity as AppCompatActivity?)?.apply {
                // The toolbar becomes the activity's action bar, so the up arrow arrives at the
                // menu provider as android.R.id.home.
                setSupportActionBar(footerSection.toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }

        // Observing with the view lifecycle stops updates once the view is destroyed, and a new
        // view receives the current list again.
        viewModel.logItems.observe(viewLifecycleOwner) {
            updateAdapter(it)
        }

        return binding.root
    }
}
