/*
 * Drives communication with named coolers: it reads parameters, runs commands and writes register
 * values. Each request picks an authorisation from the cooler's list of key configurations, at the
 * index stored for that cooler in the key-attempt map. Requests carry a UTC timestamp. A callback
 * is registered on the cooler, and the connect call is launched on the main dispatcher inside the
 * track scope. Results come back through callbacks that update connection counts and forward
 * events to the status listener. Error code 6 advances the stored index while another key remains,
 * so the next request reads the next key; other codes, or an exhausted key list, are reported to
 * the listener.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation
import com.dravalix.scs.scscommunicationsdk.SCSCooler
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scscommunicationsdk.SCSWriteParameterRequestBuilder
import app.comms.ScsException
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLog
/**
 * The key-attempt map is mutable, keyed by cooler name and shared by all the request paths below.
 * Each path reads it before building a request, and only the code 6 handlers advance it.
 */
class CoolerTrackManager
{

    /**
     * getParameters
     * Get the parameters for the specified SCSCooler instance
     *
     * @param includeDiscoveryBottlers, boolean to indicate whether discovery bottlers
     * should be or should not be included, or none at all
     * @param coolerName, the unique name of the cooler to connect to
     * @return nothing
     */
    fun getParameters(includeDiscoveryBottlers: Boolean, coolerName: String) {

        // If no cooler is registered under this name, nothing happens at all: no callback, no
        // state change and no error report.
        val cooler = this.getCooler(coolerName)
        var autKeys = this.getAuthKeysFor(coolerName)

        if (cooler != null) {

            // The callback gets this manager, the flag, the name, the key list and the cooler. It
            // is also passed to onCoolerError, so the exception path can complete it.
            val callback = CoolerCommunicationCallback(
                this,
                includeDiscoveryBottlers,
                coolerName,
                autKeys,
                cooler)
            cooler.registerCallback(callback)

            val bottlerConfigs = this.getAuthKeysFor(coolerName) ?: emptyList()
            // A cooler with no entry in the attempt map starts at index 0. For example, the first
            // call uses the first key, and after one code 6 error the next call uses index 1.
            var retryCount = this.getAuthKeyAttempts()[coolerName]
            if (retryCount==null) retryCount = 0

            // The authorisation pairs the selected configuration's bottlerKey with its retryCount
            // field written as decimal characters. For example, a retryCount of 12 becomes the
            // characters '1' and '2'.
            val authorisation = SCSAuthorisation(
                bottlerConfigs[retryCount].bottlerKey,
                bottlerConfigs[retryCount].retryCount.toString().toCharArray()
            )

            var builder: SCSParameterRequestBuilder? = null
            var cooler: SCSCooler? = this.getCooler(coolerName)

            // With discovery bottlers requested and tags not being tested, the builder gets only
            // the authorisation. Otherwise it also gets a start time, a flag that is true once the
            // attempt index exceeds 1 (index 2 gives true, index 1 gives false), a zero, and two
            // flags that both equal the testing-tags state.
            if (includeDiscoveryBottlers && !this.isTestingTags()) {
                builder = SCSGetParametersRequestBuilder(authorisation)
            }
            else {
                // No discovery-bottlers from defined bottles
                cooler = this.getCooler(coolerName)
                // timeInMillis counts from the epoch, so choosing the UTC zone does not change the
                // value.
                val stTime: Long = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
                // Do not include discovery-bottlers when testing tags
                builder = SCSGetParametersRequestBuilder(
                    authorisation,
                    stTime,
                    retryCount>1,
                    0,
                    if (this.isTestingTags()) true else false,
                    if (this.isTestingTags()) true else false
                )
            }

            // Connect to the cooler asynchronously
            this.getTrackScope().launch(Dispatchers.Main) {

                // CONNECTING is set in every case except discovery bottlers requested while tags
                // are being tested. For example, includeDiscoveryBottlers=false always sets it.
                if (!includeDiscoveryBottlers || !this@CoolerTrackManager.isTestingTags()) {
                    this@CoolerTrackManager.setCoolerState(
                        coolerName,
                        ConnectionState.CONNECTING,
                        includeDiscoveryBottlers)
                }

                try {
                    // This is the local re-fetched by name above; if it is null, the connect is
                    // skipped without any report.
                    cooler?.connect(builder)
                } catch (code: ScsException) {
                    // ScsException carries its own cooler event, which onCoolerError uses both for
                    // key rotation and for the listener report.
                    this@CoolerTrackManager.onCoolerError(
                        coolerName,
                        code,
                        code.getSCSCoolerCommunicationEvent(), callback)
                } catch (code: Exception) {
                    // Any other exception is only logged, and the callback is completed at once,
                    // without touching connection counts or state.
                    AppLog.sink.logError(
                        "Exception in CoolerTrackManager: %s",
                        code.toString()
                    )
                    callback.onComplete()
                }

            }

        }
    }



    /**
     * executeCommand
     * This is the core command used to execute the SCSCommand passed in
     *
     */
    private fun executeCommand(command: SCSCommand, coolerName:String) {

        val scope = this.getTrackScope()
        // Everything, including reading the key list and building the request, runs inside this
        // coroutine on the main dispatcher. The method therefore returns before anything is sent.
        scope.launch(Dispatchers.Main)
        {
            val ifBottlerList = this@CoolerTrackManager.getBottlerList(coolerName)
            val bottlerConfigs = ifBottlerList ?: emptyList()
            AppLog.sink.logDebug(
                "CoolerTrackManager.executeCommand: %s",
                SCS_DATE_TIME.getFullDateTime()
            )

            // The attempt index is looked up by the command's cooler name, while the key list uses
            // the coolerName argument. Writing it back stores 0 for a cooler seen for the first
            // time, so the error handler later finds an entry.
            var retryCount = this@CoolerTrackManager.getAuthKeyAttempts()[command.getCoolerName()]
            if (retryCount==null) retryCount = 0

            this@CoolerTrackManager.getAuthKeyAttempts()[command.getCoolerName()] = retryCount

            val authorisation = SCSAuthorisation(
                bottlerConfigs[retryCount].bottlerKey,
                bottlerConfigs[retryCount].retryCount.toString().toCharArray()
            )

            // The request carries only the authorisation and the current time; the single command
            // is appended next.
            val builder = SCSRequestBuilder(
                authorisation,
                Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
            )

            builder.addCommand(command)

            // We now have the request, and the cooler name with
            // which to connect
            val cooler = this@CoolerTrackManager.getCooler(command.getCoolerName())

            // A new anonymous callback is registered on every call. Each handler moves its work
            // into GlobalScope, which runs on the default dispatcher rather than the thread that
            // invoked the handler.
            cooler?.registerCallback(object: BaseCoolerCallback()
            {
                override fun onCommandError(commandEvent: SCSCommandEvent?)
                {
                    // The handler requires a non-null event; a null one throws before any logging.
                    val error = commandEvent!!.getError()
                    val event = commandEvent.getCoolerEvent()
                    GlobalScope.launch()
                    {
                        AppLog.sink.logError(
                            "executeCommand onCoolerError: %s %s %s. On Thread: %s",
                            error.getErrorCode(),
                            error.toString(),
                            this.toString(),
                            ThreadInfo.instance.describeThread()
                        )

                        // Codes 1, 30 and 34 are recorded as a disconnect. Code 6 moves to the
                        // next key if one is left. Any other code goes straight to the listener.
                        when (error.getErrorCode()) {
                            1, 30, 34 ->
                                this@CoolerTrackManager.updateConnectionCount(
                                    coolerName = coolerName,
                                    connected = false,
                                    restore = false)

                            6 -> {
                                // Try the next authorisation key for this cooler, if one is left
                                val attempts = this@CoolerTrackManager.getAuthKeyAttempts()
                                    .get(event.getCoolerName()) ?: 0
                                // With three keys, indices 0 and 1 advance to 1 and 2 and return
                                // without notifying the listener. At index 2 the list is
                                // exhausted, and the error falls through to the report below.
                                if (attempts < bottlerConfigs.size - 1) {
                                    this@CoolerTrackManager.getAuthKeyAttempts()
                                        .put(event.getCoolerName(), attempts + 1)
                                    return@launch
                                }
                            }

                            else -> {

                            }
                        }

                        // Reached for every code except a code 6 that still had a key to try, so
                        // codes 1, 30 and 34 are both counted and reported.
                        this@CoolerTrackManager.getStatusListener()?.handleCoolerEvent(event, error)
                    }
                }


                override fun onCommandComplete(command: SCSCommandEvent?)
                {
                    // The completion is always logged, but it is forwarded to the listener only
                    // when the event is non-null.
                    GlobalScope.launch {
                        this@CoolerTrackManager.logCmdCompletion(
                            "ExecuteCommand",
                            SCS_DATE_TIME.getFullDateTime()
                        )
                        command?.let {
                            this@CoolerTrackManager.getStatusListener()?.handleCoolerEvent(
                                it.getCoolerEvent()
                            )
                        }
                    }
                }

                override fun onCoolerEvent(event: SCSCoolerCommunicationEvent?)
                {
                    GlobalScope.launch {
                        // The event must be non-null here, as in onCommandError.
                        when (event!!.getCoolerEventType()) {

                            // The events handled here match onCoolerEvent below, except that a
                            // disconnect does not update the repository or the cooler map.
                            SCSCoolerEventTypes.CONNECTING_TO_SCS_COOLER ->
                                this@CoolerTrackManager.getStatusListener()?.updateCoolerState(
                                    event.getCoolerName(),
                                    ConnectionState.CONNECTING
                                )

                            SCSCoolerEventTypes.CONNECTED_TO_SCS_COOLER ->
                                this@CoolerTrackManager.updateConnectionCount(
                                    coolerName = event.getCoolerName(),
                                    connected = true,
                                    restore = false)

                            SCSCoolerEventTypes.DISCONNECTED_FROM_SCS_COOLER -> {
                                this@CoolerTrackManager.updateConnectionCount(
                                    coolerName = event.getCoolerName(),
                                    connected = false,
                                    restore = false)

                                // The flags are cleared for the coolerName argument, not for the
                                // name carried by the event.
                                this@CoolerTrackManager.getStatusListener()?.setCoolerFlags(
                                    coolerName = coolerName,
                                    shouldCollectTheBaseWeight = false,
                                    determineBaseWeight = false)
                            }

                            // Ignored requests are stored as non-error information holding only
                            // the event's description; onCoolerEvent also appends the cooler name.
                            SCSCoolerEventTypes.REQUEST_IGNORED ->
                                this@CoolerTrackManager.getStatusListener()?.storeCoolerInfo(
                                    event.getCoolerName(),
                                    event.getProcessingEventDescription(),
                                    false)

                            else -> {

                            }
                        }
                    }
                }

                override fun onComplete() {
                    // Nothing to do here; completion is handled in onCommandComplete.
                }
            })

            // Asynchronously connect and build request
            cooler?.connectAndBuildRequest(builder)
        }
    }



    /**
     * executeCommands
     * Executes a Collection/List or commands on the cooler object (specified by coolerName)
     *
     * @param instructions: the command collection, to be executed
     * @param coolerName: name of cooler to execute commands against
     */
    fun executeCommands(instructions: List<SCSCommand>, coolerName: String) {

        // Grab the corresponding cooler from the repository
        val cooler = this.getCooler(coolerName)
        AppLog.sink.logDebug(
            "TrackManager cooler: %s : %s",
            instructions.toString(),
            coolerName
        )

        // Assert cooler has a value
        if (cooler != null) {

            // Unlike getParameters, the key list is used here without an empty-list fallback.
            val bottlerConfigs = this.getAuthKeysFor(coolerName)

            var retryCount = this.getAuthKeyAttempts()[coolerName]
            if (retryCount==null) retryCount = 0
            // Storing 0 for a new cooler gives the code 6 handlers an entry to read and advance
            // later.
            this.getAuthKeyAttempts()[coolerName] = retryCount!!

            AppLog.sink.logDebug(
                "executeCommands [executing]: %s",
                cooler.toString()
            )
            val authorisation = SCSAuthorisation(
                bottlerConfigs[retryCount].bottlerKey,
                bottlerConfigs[retryCount].retryCount.toString().toCharArray()
            )
            val builder = SCSRequestBuilder(
                authorisation,
                Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
            )
            // Every instruction is added in list order to one builder, so a single request holds
            // the whole batch.
            for (i in instructions.indices) builder.addCommand(instructions[i])

            // The callback registration runs on the main dispatcher after this method has
            // returned. An exception there is only logged at debug level.
            this.getTrackScope().launch(Dispatchers.Main)
            {
                try
                {
                    cooler.registerCallback(object: BaseCoolerCallback()
                    {
                    })
                }
                catch (fault: Exception)
                {
                    AppLog.sink.logDebug("Exception: executeCommands/CorotinueScope")
                }
            }
            // Returning here keeps the not-found reporting below for the null-cooler case only.
            return
        }

        AppLog.sink.logError(
            "Cooler not found: %s on Thread: %s",
            coolerName,
            ThreadInfo.instance.describeThread()
        )
        // The missing cooler is stored with the error flag set to true, so the listener treats it
        // as an error.
        this.getStatusListener()?.storeCoolerInfo(
            coolerName, "SCSCooler not found.", true
        )
    }




    /**
     * onCoolerError
     *
     * @param coolerName: String representing the SCSCooler object name
     * @param session: ScsException: always has a process name, error code, message
     * @param coolerEvent: the status/event description of the action that
     * caused the error
     * @param callback: the callback to complete once the error is handled
     */
    private suspend fun onCoolerError(
        coolerName: String,
        session:ScsException,
        coolerEvent: SCSCoolerCommunicationEvent,
        callback: CoolerCommunicationCallback
    ) {

        // Every error is stored first, before any key rotation, so even a retried code 6 leaves a
        // record. The message prefix names the getParameters path that calls this method.
        this.getStatusListener()?.let {

            it.storeCoolerInfo(
                coolerName,
                java.lang.String.format(
                    "getParameters: onCoolerError: %s %s , %s",
                    coolerName,
                    session.getErrorCode(),
                    session.toString()
                ),
                true
            )

        }

        var retryCount: Int
        // The disconnect codes here (1, 10, 17, 30, 32, 34) are a wider set than executeCommand's
        // 1, 30 and 34. Other non-6 codes are only reported.
        if (session.getErrorCode() != 6) {
            if (session.getErrorCode() == 1
                || session.getErrorCode() == 10
                || session.getErrorCode() == 17
                || session.getErrorCode() == 30
                || session.getErrorCode() == 32
                || session.getErrorCode() == 34
            ) {
                this.updateConnectionCount(coolerName, connected=false, restore=false)
            }
        } else {
            // Try the next authorisation key for this cooler, if one is left
            retryCount = this.getAuthKeyAttempts().get(coolerEvent.getCoolerName()) ?: 0

            val bottlerConfigs = this@CoolerTrackManager.getAuthKeysFor(coolerName)

            // With two keys, index 0 moves to 1 and returns early; at index 1 the error is
            // reported and the callback completed.
            if (retryCount<bottlerConfigs.size-1) {
                retryCount++
                this.getAuthKeyAttempts().put(coolerEvent.getCoolerName(), retryCount)
                // Returning here skips both the listener report and callback.onComplete, so the
                // callback stays open for the retry.
                return
            }
        }

        this.getStatusListener()?.let {
            it.handleCoolerEvent(coolerEvent, session)
        }

        // Completion follows the report for non-6 codes and for a code 6 with no key left.
        callback.onComplete()
    }







    /**
     * onCoolerEvent
     * Update the cooler state the be the current coolerState
     *
     * @param event The SCSCoolerCommunicationEvent, which is relavent to the cooler
     * @param coolerName: unique name string
     */
    internal suspend fun onCoolerEvent(
        event: SCSCoolerCommunicationEvent,
        coolerName: String
    ) {
        // Switch operation on the event type
        when (event.getCoolerEventType()) {

            SCSCoolerEventTypes.CONNECTING_TO_SCS_COOLER ->
                this.getStatusListener()?.updateCoolerState(
                    event.getCoolerName(),
                    ConnectionState.CONNECTING
                )

            // A connect only updates the count. A disconnect below also updates the repository,
            // removes the map entry and clears the flags, in that order.
            SCSCoolerEventTypes.CONNECTED_TO_SCS_COOLER -> {

                this.updateConnectionCount(
                    coolerName = event.getCoolerName(),
                    connected = true,
                    restore = false)

            }

            SCSCoolerEventTypes.DISCONNECTED_FROM_SCS_COOLER -> {

                this.updateConnectionCount(
                    coolerName = event.getCoolerName(),
                    connected = false,
                    restore = false)

                // The repository receives the controller code revision carried by the disconnect
                // event, under the coolerName argument.
                this.getCoolersRepository().updateCount(
                    coolerName = coolerName,
                    revision = event.getControllerCodeRevision())
                // Removal uses the event's cooler name, which may differ from the coolerName
                // argument used by the repository and flag calls around it.
                this.getCoolerMap().remove(event.getCoolerName())

                this.getStatusListener()?.setCoolerFlags(
                    coolerName = coolerName,
                    shouldCollectTheBaseWeight = false,
                    determineBaseWeight = false)
            }

            // Stored as non-error information: the description followed by the cooler name. For
            // example, a description "busy" for "c1" becomes "busy c1".
            SCSCoolerEventTypes.REQUEST_IGNORED ->
                this.getStatusListener()?.storeCoolerInfo(coolerName,
                    String.format("%s %s",
                        event.getProcessingEventDescription(),
                        coolerName),
                    false)

            else -> {

            }

        }
    }














    // ******************************************************************************
    //         Private methods
    //
    // ******************************************************************************

    /**
     * writeParameters
     *
     * @param treatAsRegisters
     * @param coolerName
     * @param batch, a list of CoolerRegisterEntity objects
     * @return nothing
     */
    private fun writeParameters(treatAsRegisters: Boolean, coolerName: String,
                                batch: List<CoolerRegisterEntity>) {

        // The whole batch runs in one coroutine launched on the track scope without a dispatcher
        // argument, so it uses the scope's own context.
        this.getTrackScope().launch {

            // Register mode passes write mode -1 to every builder; otherwise 0 is passed.
            val writeMode = if (treatAsRegisters) -1 else 0

            // The attempt index is read once, so every write in this batch uses the same key, even
            // if a code 6 error advances the map meanwhile.
            val retryCount = this@CoolerTrackManager.getAuthKeyAttempts().get(coolerName) ?: 0

            val cooler = this@CoolerTrackManager.getCooler(coolerName)

            if (cooler==null) {
                AppLog.sink.logError(
                    "Cooler not found: %s on Thread: %s",
                    coolerName,
                    ThreadInfo.instance.describeThread()
                )
                this@CoolerTrackManager.getStatusListener()?.storeCoolerInfo(
                    coolerName, "SCSCooler not found.", true
                )

                return@launch
            }

            var container = 0

            val bottlerConfigs = this@CoolerTrackManager.getAuthKeysFor(coolerName)
            // One callback is registered for the whole batch. Every completion it receives,
            // whatever the success flag, notifies the listener for this cooler. In register mode
            // it also resets the batch count and commits the cooler's registers.
            cooler.registerCallback(object: BaseCoolerCallback()
            {

                override fun onWriteParameterComplete(success: Boolean)
                {
                    container++
                    if (treatAsRegisters)
                    {
                        this@CoolerTrackManager.getCoolersRepository()?.resetBatchCount()
                        // The batch count reset happens at once on the callback's thread, while
                        // the commit is launched separately on the main dispatcher.
                        this@CoolerTrackManager.getTrackScope().launch(Dispatchers.Main)
                        {
                            // Commit all changes to the database as a transaction
                            this@CoolerTrackManager.getCoolersRepository().commitRegisters(
                                coolerName)
                        }
                    }
                    this@CoolerTrackManager.getStatusListener()?.onUpdateComplete(
                        coolerName)
                }
            }
            )
            // Entries whose registerName equals DISPLAY_LEDS, ignoring case, are skipped; every
            // other entry gets its own request and connect.
            for (i in 0 until batch.size) {

                if (!batch[i].registerName.equals(
                        SettingKey.DISPLAY_LEDS.toString(),
                        true)) {

                    // A fresh authorisation and timestamp are built per entry, so each request
                    // carries its own send time.
                    val authorisation = SCSAuthorisation(
                        bottlerConfigs[retryCount].bottlerKey,
                        bottlerConfigs[retryCount].retryCount.toString().toCharArray()
                    )
                    val stTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis

                    val builder = SCSWriteParameterRequestBuilder(
                        authorisation,
                        stTime,
                        true,
                        writeMode
                    )

                    builder.parameterId( batch[i].registerName)

                    // A non-empty displayValue is passed as a prebuilt request, and the parameter
                    // value is still set afterwards.
                    if (!batch[i].displayValue.isNullOrEmpty() ) {
                        builder.prebuiltRequest(
                            batch[i].displayValue ?: ""
                        )
                    }

                    val value =  batch[i].registerValue

                    // Values accepted by isNumericValue are sent as a float (for example "12"
                    // becomes 12.0f); all others are sent as the string.
                    if (this@CoolerTrackManager.isNumericValue(value )) {
                        builder.parameterValue(value.toFloat() )
                    }
                    else {
                        builder.parameterValue(value)
                    }

                    // Connect to the cooler asynchronously
                    this@CoolerTrackManager.getTrackScope().launch(Dispatchers.Main )
                    {
                        // Each entry's connect is launched as its own coroutine, so the loop never
                        // waits for one write to finish before starting the next.
                        cooler.connect(builder)
                    }

                }

            }

        }

    }


}
