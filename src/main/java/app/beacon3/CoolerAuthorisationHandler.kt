/*
 * Runs the BLE authorisation handshake with a cooler controller and then loads its capabilities,
 * as a state machine driven by connection.connectionMode. handleAuthorisationState is the single
 * entry point. Each branch sets the next mode before it starts a characteristic read, write or
 * command, so the next call lands in the branch that handles that operation's result; some
 * branches call it again directly instead. The handshake writes the bottler id and level, answers
 * a challenge with one of four methods the cooler picks, checks the login reply, may exchange a
 * new comms key, and checks or repairs the cooler's name. In Connected the signed definition asset
 * is loaded and verified, and buildCapabilities turns it into capabilities before the request is
 * finished or handed to CoolerRequestHandler. State lives on the CoolerConnection, apart from the
 * shared KeyExchangeCipher used for the key exchange and one challenge method.
 */
package app.beacon3

import app.comms.KeyExchangeCipher
import app.comms.ResourceIds
import app.comms.ScsException
import app.comms.ScsProduct
import app.comms.ScsProduct.ProductId
import app.comms.ScsProduct.ProductRevision
import logging.AppLog
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCapabilitiesRequest
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scscommunicationsdk.SCSError
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import com.dravalix.scs.scscommunicationsdk.SCSTrackCoolerCallback
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutionException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.json.JSONException
import org.json.JSONObject
import scs.cooler.BleSessionState
import scs.cooler.BottlerInfo
import scs.cooler.ByteUtils
import scs.cooler.CommandFactory
import scs.cooler.CoolerCapabilitiesImpl
import scs.cooler.CoolerParameter
import scs.cooler.CoolerPeripheral
import scs.cooler.ControllerDefinition
import scs.cooler.DefinitionFile
import scs.cooler.EventSentinel
import scs.cooler.JsonDecoderHolder
import scs.cooler.ReadState
import scs.cooler.Register

/**
 * The object keeps no fields of its own, so one instance serves every connection; all progress is
 * read from and written to the CoolerConnection passed into each method.
 */
object CoolerAuthorisationHandler {

    /**
     * Public wrapper over loadBottleCoolerJson. The Connected branch calls it through
     * ByteUtils.runOnExecutor and unwraps any ExecutionException, so the ScsException it throws
     * reaches that branch's catch.
     */
    fun getBottleCoolerJson(connection: CoolerConnection): JSONObject = loadBottleCoolerJson(connection)

    /**
     * Disconnected step, reached after the challenge answer was written. It reports login
     * progress, moves to Connecting and reads the status characteristic so the next call can check
     * the login result. When the link is down it only reports error 6 and leaves the mode
     * unchanged.
     */
    private fun handleLogin(connection: CoolerConnection) {
        if (connection.isConnectionOk) {
            CoolerConnectionHelper.reportProgress(
                connection,
                SCSCoolerEventTypes.LOGIN_SUCCESS,
                connection.contextRef.get()?.getString(ResourceIds.AUTHORISATION_STARTED)
                    ?: "",
                6
            )
            // The mode must change before the read starts, otherwise the result would be handled
            // by the Disconnected branch again.
            connection.connectionMode=(BleSessionState.Connecting.INSTANCE)
            // The boolean result of this read is not checked here, unlike in the Paused branch.
            CoolerConnectionHelper.readCharacteristicIfPresent(connection, connection.statusCharacteristic, false, false, 500)
        }
        else CoolerConnectionHelper.reportException(
            connection,
            ScsException(
                6,
                connection.contextRef.get()?.getString(ResourceIds.NOT_CONNECTED_ERROR)
                    ?: ""
            )
        )
    }

    /**
     * Mode names do not describe their step, so follow the chain instead: Writing, Completed,
     * Cancelled, Disconnected, Connecting, then Paused and Uploading only when a new comms key is
     * needed, then Authorising and Errored. After that comes either Resuming and Downloading,
     * which end the connection after a rename, or Connected and, for special firmware, Reading.
     * Branches that find a dropped link or a bad reply report an error, and most of them also call
     * handleConnection(connection, true).
     */
    fun handleAuthorisationState(connection: CoolerConnection) {

        if (connection.connectionMode == BleSessionState.Writing.INSTANCE) {
            // Writing: the first step handled here sends the bottler id and authorisation level.
            AppLog.info("authorisationStateHandler: EnableDiagnosticNotification %s", connection.deviceLabel)
            // Completed is set before the write, so its completion asks for the challenge. If
            // writeBottlerAndApplicationId finds no level, it writes nothing and the mode still
            // stays Completed.
            connection.connectionMode=(BleSessionState.Completed.INSTANCE)
            writeBottlerAndApplicationId(connection)
        } else if (connection.connectionMode == BleSessionState.Completed.INSTANCE) {
            // Completed: the id write has finished, so request the authorisation challenge.
            AppLog.info("authorisationStateHandler: RequestAuth %s", connection.deviceLabel)
            handleRequestAuth(connection)
        } else if (connection.connectionMode == BleSessionState.Cancelled.INSTANCE) {
            AppLog.info("authorisationStateHandler: RequestAuthResponse %s", connection.deviceLabel)
            // Cancelled: the status characteristic now holds the challenge, which is answered
            // here.
            handleRequestAuthResponse(connection)
        } else if (connection.connectionMode == BleSessionState.Disconnected.INSTANCE) {
            AppLog.info("authorisationStateHandler: AttemptAuth %s", connection.deviceLabel)
            // Disconnected: the answer has been written, so read back whether login succeeded.
            handleLogin(connection)
        } else if (connection.connectionMode == BleSessionState.Connecting.INSTANCE) {
            AppLog.info("authorisationStateHandler: AttemptAuthResponse %s", connection.deviceLabel)
            // Writing is set before the login result is checked. On success handleProductDetails
            // replaces it with Paused or Authorising; on failure the mode stays Writing.
            connection.connectionMode=(BleSessionState.Writing.INSTANCE)
            handleAttemptAuthResponse(connection)
        } else if (connection.connectionMode == BleSessionState.Paused.INSTANCE) {
            // Paused: handleProductDetails has written the client half of the key exchange, so
            // read the cooler's reply from the status characteristic.
            if (connection.isConnectionOk) {
                // Uploading is set first so that the result of this read reaches the key
                // derivation branch.
                connection.connectionMode=(BleSessionState.Uploading.INSTANCE)

                // When the helper returns false, error 6 is reported and the mode stays Uploading.
                if (!CoolerConnectionHelper.readCharacteristicIfPresent(
                        connection,
                        connection.statusCharacteristic,
                        false,
                        false,
                        500
                    )
                ) {
                    //raise error
                    CoolerConnectionHelper.reportException(
                        connection,
                        ScsException(
                            6,
                            connection.contextRef.get()?.getString(ResourceIds.CHARACTERISTIC_ERROR)
                                ?: ""
                        )
                    )
                }
            } else CoolerConnectionHelper.reportException(
                connection,
                ScsException(
                    6,
                    connection.contextRef.get()?.getString(ResourceIds.CHARACTERISTIC_ERROR)
                        ?: ""
                )
            )
        } else if (connection.connectionMode == BleSessionState.Uploading.INSTANCE) {
            //derive the shared key from the 16 key bytes that follow the first status byte
            if (connection.statusCharacteristic == null) {
                // Without a status characteristic there are no key bytes, so error 6 is reported
                // and the mode stays Uploading.
                CoolerConnectionHelper.reportException(
                    connection,
                    ScsException(
                        6,
                        connection.contextRef.get()?.getString(ResourceIds.CHARACTERISTIC_ERROR)
                            ?: ""
                    )
                )
            } else {
                // Byte 0 of the reply is skipped and bytes 1 to 16 form the cooler's key part. For
                // example, a 17-byte reply [s, k0..k15] gives publicKeyBytes k0..k15. A reply
                // shorter than 17 bytes makes keys[x + 1] throw ArrayIndexOutOfBoundsException.
                val keys = connection.statusCharacteristic?.value
                val publicKeyBytes = ByteArray(16)
                if (keys != null) for (x in 0..15) {
                    publicKeyBytes[x] = keys[x + 1]
                }
                // This is the same shared KeyExchangeCipher.INSTANCE whose generatePublicKeyParts
                // produced the client half in handleProductDetails.
                KeyExchangeCipher.INSTANCE.computeSharedKey(publicKeyBytes)
                connection.connectionMode=(BleSessionState.Authorising.INSTANCE)
                // Recursing runs the Authorising step at once, without waiting for another BLE
                // event.
                handleAuthorisationState(connection)
            }
        } else if (connection.connectionMode == BleSessionState.Authorising.INSTANCE) {
            // Errored is set before the command is sent, so the cooler's answer on the event
            // characteristic is handled by the Errored branch.
            connection.connectionMode=(BleSessionState.Errored.INSTANCE)
            connection.sendCommand(0x83, null)
        } else if (connection.connectionMode == BleSessionState.Errored.INSTANCE) {
            //process event response
            var coolerName: String? = null
            if (connection.eventCharacteristic != null) {
                val payload = connection.eventCharacteristic?.value
                // The name is decoded as UTF-8 from the 19 bytes after byte 0. payload!! throws
                // when the characteristic has no value, and a payload shorter than 20 bytes makes
                // the String constructor throw.
                coolerName = String(payload!!,1 , 19, StandardCharsets.UTF_8)
            }

            // There are two nested ifs. The outer one requires the decoded text to equal
            // deviceLabel exactly, so a null name never matches; its else is the mismatch branch
            // further down. The inner one selects the default-name repair.
            if (coolerName == connection.deviceLabel) if (coolerName!=null && coolerName.startsWith("SCS_defaul")) {
                // A name starting with SCS_defaul is renamed before the handshake continues.
                CoolerConnectionHelper.reportProgress(
                    connection,
                    SCSCoolerEventTypes.RENAMING_CONTROLLER,
                    connection.contextRef.get()?.getString(ResourceIds.DEFAULT_NAME_DETECTED) ?: "",
                    0
                )

                // Blocks the calling thread for 500 ms before the rename starts.
                Thread.sleep(500)

                // Resuming handles the cooler's answer to the rename command sent below.
                connection.connectionMode=(BleSessionState.Resuming.INSTANCE)

                // The new name is "F", then the current time in tenths of a second as uppercase
                // hex, then the old name from index 10 on. For example, a time of
                // 1,000,000,000,000 ms gives 10,000,000,000, which is 2540BE400, so SCS_default1
                // becomes F2540BE400t1.
                connection.setMacAddress(
                    ("F" + java.lang.Long.toHexString(Date().time / 100).uppercase(Locale.ROOT) + coolerName.substring(
                        10
                    )))
                // Command 0x93 carries the UTF-8 bytes of deviceLabel, read after setMacAddress
                // has run.
                connection.sendCommand(0x93, connection.deviceLabel.toByteArray())
            } else {
                // The name matches and is not a default one, so go straight to Connected.
                connection.connectionMode=(BleSessionState.Connected.INSTANCE)
                handleAuthorisationState(connection)
            }
            else {
                val coolerIDFromCooler = coolerName
                // String.format inserts the name reported by the cooler; a null name appears as
                // the text "null".
                val msg = String.format(
                    connection.contextRef.get()?.getString(ResourceIds.COOLER_ID_MISMATCH) ?: "",
                    coolerIDFromCooler
                )
                // A mismatch is reported as error 34 and the connection is ended.
                CoolerConnectionHelper.reportException(
                    connection,
                    ScsException(
                        34,
                        msg
                    )
                )
                CoolerConnectionHelper.handleConnection(connection, true)
            }
        } else if (connection.connectionMode == BleSessionState.Resuming.INSTANCE) {
            //process event response
            val payload = if (connection.eventCharacteristic != null) connection.eventCharacteristic?.value else null
            if (payload == null) {
                // Resuming: with no event value there is no rename answer, so the connection is
                // ended.
                CoolerConnectionHelper.handleConnection(connection, true)
            }
            else if (ByteUtils.unsignedByte(payload[0]) == 0x93) {
                // A first byte equal to 0x93, the value of the rename command sent in the Errored
                // branch, counts as success. Downloading then processes the diagnostic read
                // started below.
                connection.connectionMode=(BleSessionState.Downloading.INSTANCE)
                //read 12 bytes of diagnostic data at 0x4000
                CoolerConnectionHelper.readDiagnosticData(connection, 0x4000, 12)
            } else {
                // Any other answer to the rename ends the connection.
                CoolerConnectionHelper.handleConnection(connection, true)
            }
        } else if (connection.connectionMode == BleSessionState.Downloading.INSTANCE) {
            if (connection.settingsCharacteristic != null) {
                // Downloading: part of the diagnostic reply, taken by ByteUtils.toHexRange(uid, 4,
                // 15), becomes a hex string for the track callback.
                val uid = connection.settingsCharacteristic!!.value
                val blSig = ByteUtils.toHexRange(uid, 4, 15)
                // The callback is posted through mainHandler rather than called on the current
                // thread.
                connection.mainHandler.post { this.notifyDefaultNameFixed(connection, blSig) }
            }
            // The connection is ended whether or not the settings characteristic was present.
            CoolerConnectionHelper.handleConnection(connection, true)
        } else if (connection.connectionMode == BleSessionState.Connected.INSTANCE) {
            // identifiersRequest and requestState hold what an earlier pass may already have
            // loaded. Either one lets the request go ahead without loading the definition again.
            val ciur =
                connection.identifiersRequest
            val drdr = connection.requestState
            // if controllerDefinition has already been retrieved, then ready to process command
            if (ciur != null && ciur.updateState == EventSentinel.Idle.INSTANCE) {
                // An idle identifiers request is handed straight to CoolerRequestHandler in the
                // Middle read state.
                connection.connState = (ReadState.Middle.Instance)
                CoolerRequestHandler.dispatchRequestState(connection)
            } else if (drdr != null && connection.coolerCapabilities != null && !drdr.registers.isEmpty()) {
                // A definition that is already loaded, with capabilities and at least one
                // register, is also dispatched directly.
                connection.connState = (ReadState.Middle.Instance)
                CoolerRequestHandler.dispatchRequestState(connection)
            } else {
                try {
                    // if controllerDefinition has already been retrieved, then disconnect
                    if (drdr != null && connection.coolerCapabilities != null && !drdr.registers.isEmpty()) {
                        CoolerConnectionHelper.reportProgress(
                            connection,
                            SCSCoolerEventTypes.GOT_CAPABILITIES,
                            "Capabilities already loaded",
                            8
                        )
                        connection.mainHandler.post(connection.disconnectTask)
                        CoolerConnectionHelper.handleConnection(connection, false)
                        return
                    }

                    // An unsupported product id or revision has no definition file. Capabilities
                    // are therefore created with empty peripheral and parameter maps and no
                    // commands.
                    if (connection.product.productId == ProductId.PRODUCT_ID_NOT_SUPPORTED
                        || connection.product.productRevision == ProductRevision.PRODUCT_REVISION_NOT_SUPPORTED) {
                        //capabilities can't be loaded - create a CoolerCapabilities object without peripherals, parameters or commands
                        connection.coolerCapabilities = CoolerCapabilitiesImpl(
                            connection.deviceLabel,
                            connection.product.protocolVersion,
                            connection.product,
                            HashMap(),
                            HashMap(),
                            emptyList()
                        )
                        // The disconnect task is posted before the request is finished or
                        // dispatched.
                        connection.mainHandler.post(
                            connection.disconnectTask
                        )

                        // A capabilities request is marked finished here. Any other request goes
                        // on through CoolerRequestHandler with the empty capabilities.
                        if (connection.activeRequest is SCSCoolerCapabilitiesRequest) {
                            connection.requestStatus = SCSRequestStatus.FINISHED_GET_CAPABILITIES_REQUEST
                            CoolerConnectionHelper.handleConnection(connection, false)
                        }
                        else {
                            connection.connState = ReadState.Middle.Instance
                            CoolerRequestHandler.dispatchRequestState(connection)
                        }

                        return
                    }else {
                        // ExecutionException is unwrapped so that its cause, such as an
                        // ScsException from loadBottleCoolerJson, is rethrown to the catch below.
                        val extraJson =
                            try { ByteUtils.runOnExecutor { getBottleCoolerJson(connection) } as JSONObject }
                            catch (ex: ExecutionException) { throw ex.cause ?: ex }
                        // Special firmware needs the install type register value first. The JSON
                        // is kept in extraJson, and buildCapabilities runs later in the Reading
                        // branch.
                        if(connection.product.isScsFirmwareSpecial()) {
                            connection.extraJson = extraJson
                            // When no scsinstalltype register has an address, nothing is read and
                            // the mode stays Connected with extraJson still held.
                            val installType = findInstallAddress(extraJson)
                            if (installType != null) {
                                connection.connectionMode=(BleSessionState.Reading.INSTANCE)
                                // Reads 2 bytes at the register's address; the Reading branch
                                // handles the value.
                                CoolerConnectionHelper.readDiagnosticData(connection, installType, 0x2)
                            }
                        }
                        else buildCapabilities(connection, extraJson)
                    }
                } catch (ex: ScsException) {
                    // The failure is reported and the read state is reset, but connectionMode is
                    // left unchanged.
                    CoolerConnectionHelper.reportException(connection, ex)
                    connection.connState = (ReadState.ResetState.Instance)
                }
            }
        } else if (connection.connectionMode == BleSessionState.Reading.INSTANCE) {

            val installTypeChar = if (connection.settingsCharacteristic != null) {
                // Reading: this is the value of the install type read started in Connected.
                CoolerConnectionHelper.getCharacteristicValue(connection, connection.settingsCharacteristic)
            } else null

            // The 16-bit little-endian value at offset 4 becomes pendingCommand, which
            // buildCapabilities passes to ControllerDefinition. For example, bytes 0x05 and 0x00
            // at offsets 4 and 5 give 5. With no value, pendingCommand keeps its previous content.
            if(installTypeChar!=null) connection.pendingCommand = ByteUtils.readUInt16LE(installTypeChar, 4)

            val extraJson = connection.extraJson
            if (extraJson != null) {
                // extraJson is cleared before use, so a later call in Reading finds null and
                // builds nothing. Exceptions from buildCapabilities are not caught in this branch
                // and go to the caller.
                connection.extraJson=(null)
                buildCapabilities(connection, extraJson)
            }

        }
    }

    private fun notifyDefaultNameFixed(connection: CoolerConnection, sigString: String) {
        // Only callbacks that implement SCSTrackCoolerCallback receive the rename notice; other
        // callback types and null are skipped silently.
        if (connection.coolerCallback != null && connection.coolerCallback is SCSTrackCoolerCallback) {
            (connection.coolerCallback as SCSTrackCoolerCallback).onSCSDefaultNameFixed(
                connection.deviceLabel,
                sigString
            )
        }
    }

    /**
     * Turns the verified definition JSON into a ControllerDefinition stored in requestState. It
     * then keeps only the peripherals, parameters and commands that the bottler settings list,
     * marking the matching registers enabled. The result becomes coolerCapabilities, the
     * disconnect task is posted, and the request is finished or handed on. With no bottler nothing
     * is built and only a warning is logged. Failures are turned into ScsException 23 or SCSError
     * codes for the caller.
     */
    @Throws(ScsException::class)
    private fun buildCapabilities(connection: CoolerConnection, extraJsonOb: JSONObject) {
        AppLog.info("getCapabilities called")
        try {
            // pendingCommand is the install type set in the Reading branch for special firmware;
            // otherwise it keeps whatever value the connection already held.
            connection.requestState = ControllerDefinition(
                extraJsonOb,
                connection.product.firmwareVersion,
                connection.isBusy,
                connection.pendingCommand,
                connection.product.extraFlag,
                connection.isBonded
            )
            CoolerConnectionHelper.reportProgress(
                connection,
                SCSCoolerEventTypes.BEGIN_GET_CAPABILITIES,
                "Capabilities progress: file processed",
                0
            )

            //We create the coolerCapabilities object here and add peripherals and coolerparameters as required
            val periphList = HashMap<String, CoolerPeripheral>()
            val paramList = HashMap<String, CoolerParameter>()

            if (connection.bottler != null) {

                for (p in (connection.bottler as BottlerInfo).peripherals) {
                    // Peripherals with no matching register are skipped.
                    val defRegister: Register? = connection.requestState?.registers?.get(p)
                    if (defRegister != null) {
                        AppLog.debug(defRegister.toString())
                        defRegister.isEnabled = true
                        // Units and precision come from the register's first mapping. A register
                        // with no mappings throws here, and the general catch turns that into
                        // SCSError -1.
                        periphList[p] = (CoolerPeripheral(
                            p,
                            defRegister.title,
                            defRegister.mappings[0].units,
                            defRegister.mappings[0].precision
                        ))
                    }
                }
                CoolerConnectionHelper.reportProgress(
                    connection,
                    SCSCoolerEventTypes.BEGIN_GET_CAPABILITIES,
                    "Capabilities progress: bottler peripherals processed",
                    0
                )
                for (par in (connection.bottler as BottlerInfo).parameters) {
                    val defRegister: Register? = connection.requestState?.registers?.get(par.parameterId)
                    if (defRegister != null) {
                        // Registers with an fwAction are left out of the parameter list entirely.
                        if (defRegister.fwAction.isEmpty()) {
                            val writable = par.isWritable
                            defRegister.isEnabled = true
                            // Visibility follows the bottler's writable flag, so read-only
                            // parameters are enabled but hidden.
                            defRegister.isVisible = writable
                            // Controller mode parameters take their option titles from the first
                            // map of the CONTROLLERMODE register type, with a zero range, no units
                            // and precision 0.
                            if ((defRegister.registerType)?.typeId == "CONTROLLERMODE") {
                                val stringList1: MutableList<String> = ArrayList()
                                for (it in (connection.requestState?.registerTypes?.get("CONTROLLERMODE")?.maps?.get(0)?.listOptions ?: emptyList())) {
                                    stringList1.add(it.title)
                                }
                                paramList[par.parameterId] = (CoolerParameter(
                                    par.parameterId,
                                    defRegister.title, 0.0f,
                                    0.0f,
                                    writable,
                                    "",
                                    (0).toDouble(),
                                    stringList1
                                ))
                            } else {
                                val stringList1: MutableList<String> = java.util.ArrayList()
                                if (defRegister.mappings.isNotEmpty()) {
                                    if (defRegister.mappings[0].namedValues.isNotEmpty()) {
                                        // The mapping's named values become the option list, in
                                        // the map's iteration order.
                                        stringList1.addAll(defRegister.mappings[0].namedValues.values)
                                    }
                                    // The range is the bottler's limits clamped to the first
                                    // mapping, and a null limit counts as 0.0. For example,
                                    // bottler 2..40 against mapping 0..30 gives 2..30. Bottler
                                    // null..null against mapping -5..30 gives 0..0, since 0 is
                                    // neither below -5 nor above 30.
                                    paramList[par.parameterId] =
                                        (CoolerParameter(
                                            par.parameterId,
                                            defRegister.title,
                                            if ((par.minValue
                                                    ?: 0.0) < defRegister.mappings[0].minValue
                                            ) defRegister.mappings[0].minValue
                                            else (par.minValue ?: 0.0).toFloat(),
                                            if ((par.maxValue ?: 0.0) > defRegister.mappings[0].maxValue
                                            ) defRegister.mappings[0].maxValue
                                            else (par.maxValue ?: 0.0).toFloat(),
                                            writable,
                                            defRegister.mappings[0].units,
                                            defRegister.mappings[0].precision,
                                            stringList1
                                        ))
                                } else {
                                    // A register without mappings gives a zero range, no units and
                                    // precision 1.
                                    paramList[par.parameterId] =
                                        (CoolerParameter(
                                            par.parameterId,
                                            defRegister.title,
                                            0.0f,
                                            0.0f,
                                            writable,
                                            "",
                                            (1).toDouble(),
                                            stringList1
                                        ))
                                }
                            }
                        }
                    }
                }
                CoolerConnectionHelper.reportProgress(
                    connection,
                    SCSCoolerEventTypes.BEGIN_GET_CAPABILITIES,
                    "Capabilities progress: bottler parameters processed",
                    0
                )
                // Every bottler command is queued on writeQueue, except for PRODUCT_ID_CLICK
                // coolers, which get none. writeQueue is not cleared first, so entries already in
                // it remain.
                for (s in (connection.bottler as BottlerInfo).commands) {
                    if (connection.product.productId != ProductId.PRODUCT_ID_CLICK) {
                        connection.writeQueue.add(
                            CommandFactory.INSTANCE.createCommand(
                                s, CoolerConnectionHelper.getStringResource(
                                    connection,
                                    s
                                )
                            )
                        )
                    }
                }
                CoolerConnectionHelper.reportProgress(
                    connection,
                    SCSCoolerEventTypes.BEGIN_GET_CAPABILITIES,
                    "Capabilities progress: bottler commands processed",
                    0
                )

                // The same writeQueue object is handed over as the capabilities' command list.
                connection.coolerCapabilities = CoolerCapabilitiesImpl(
                    connection.deviceLabel,
                    connection.product.protocolVersion,
                    connection.product,
                    periphList,
                    paramList,
                    connection.writeQueue
                )

                CoolerConnectionHelper.reportProgress(
                    connection,
                    SCSCoolerEventTypes.GOT_CAPABILITIES,
                    connection.contextRef.get()?.getString(ResourceIds.CAPABILITIES_FINISHED) ?: "",
                    8
                )

                // The disconnect task is posted before the request is finished or dispatched, as
                // in the unsupported-product path.
                connection.mainHandler.post(connection.disconnectTask)

                // A capabilities request ends here; any other request continues in the Middle read
                // state.
                if (connection.activeRequest is SCSCoolerCapabilitiesRequest) {
                    connection.requestStatus = SCSRequestStatus.FINISHED_GET_CAPABILITIES_REQUEST
                    CoolerConnectionHelper.handleConnection(connection, false)
                } else {
                    connection.connState = ReadState.Middle.Instance
                    CoolerRequestHandler.dispatchRequestState(connection)
                }
            } else AppLog.warn("getCapabilities: Cooler bottlerId not in bottler settings")
        } catch (e1: IOException) {
            // IO, JSON and missing-algorithm failures map to ScsException 23. Key failures map to
            // SCSError 4, signature failures to SCSError 4 with their own text, and certificate
            // failures to SCSError 5. Anything else maps to SCSError -1 naming the product id and
            // revision.
            AppLog.error(e1)
            throw ScsException(23, connection.contextRef.get()?.getString(ResourceIds.CAPABILITIES_LOAD_ERROR) ?: "")
        } catch (e1: JSONException) {
            AppLog.error(e1)
            throw ScsException(23, connection.contextRef.get()?.getString(ResourceIds.CAPABILITIES_LOAD_ERROR) ?: "")
        } catch (e1: NoSuchAlgorithmException) {
            AppLog.error(e1)
            throw ScsException(23, connection.contextRef.get()?.getString(ResourceIds.CAPABILITIES_LOAD_ERROR) ?: "")
        } catch (e1: InvalidKeyException) {
            throw SCSError(
                4,
                connection.contextRef.get()?.getString(ResourceIds.KEY_ERROR) ?: ""
            )
        } catch (e1: java.security.SignatureException) {
            throw SCSError(4, connection.contextRef.get()?.getString(ResourceIds.SIGNATURE_ERROR) ?: "")
        } catch (e1: java.security.cert.CertificateException) {
            throw SCSError(
                5,
                connection.contextRef.get()?.getString(ResourceIds.KEY_ERROR) ?: ""
            )
        } catch (e1: Exception) {
            throw SCSError(
                -1,
                ("Unknown error in getCapabilities. ProductId: " + connection.product.productId.id + " ProductRev: " + connection.product.productRevision.value + ". " + (e1.message ?: ""))
            )
        }
    }

    /**
     * Returns the address of the first register whose id equals scsinstalltype, ignoring case, and
     * has a non-empty address. Integer.decode reads it, so 0x1A2 and 418 both give 418, and a
     * leading 0 means octal. Returns null when no register qualifies. A missing registers array or
     * id throws JSONException, and a malformed address throws NumberFormatException.
     */
    @Throws(JSONException::class)
    private fun findInstallAddress(extraJson: JSONObject): Int? {
        val arrays = extraJson.getJSONArray("registers")
        val len = arrays.length()
        for (i in 0 until len) {
            val oj = arrays.getJSONObject(i)
            if (oj.getString("id").equals("scsinstalltype", ignoreCase = true)) {
                val address = oj.optString("address")
                if (address != "") return Integer.decode(address)
            }
        }
        return null
    }

    /**
     * Parses the login reply into connection.product, reports it, and stops with error 9 when the
     * protocol is not compatible. Otherwise it decides whether a new comms key is needed. When it
     * is, the client key half is written and the mode becomes Paused; otherwise the method moves
     * straight to Authorising.
     */
    private fun handleProductDetails(connection: CoolerConnection, payload: ByteArray) {
        AppLog.info("getproductDetails: " + ByteUtils.readCString(payload) + " ")
        // ScsProduct is built from the whole reply together with three connection flags.
        // Everything after this point reads product, not the raw payload, except the key-change
        // flag below.
        connection.product = ScsProduct(
            payload,
            connection.isCollecting,
            connection.isTrackingEnabled,
            connection.isSyncing
        )

        CoolerConnectionHelper.reportProgress(
            connection,
            SCSCoolerEventTypes.GOT_PRODUCT_DETAILS,
            String.format(
                "Cooler: %s productID: %s, productRev: %s, protocolVersion; %s, controllerCodeRevision: %s",
                connection.deviceLabel,
                connection.product.productId,
                connection.product.productRevision,
                connection.product.protocolVersion,
                connection.product.firmwareVersion
            )
            , 0
        )

        if (!connection.product.isProtocolCompatible()) {
            //Error - cooler and API must be using the same PROTOCOL
            val msg = String.format(
                "%s %s %s",
                connection.contextRef.get()?.getString(ResourceIds.FW_TOO_LOW_SDK_UPDATE_NEEDED)
                    ?: "",
                connection.product.protocolVersion,
                connection.contextRef.get()?.getString(ResourceIds.PROTOCOL_VERSION_ERROR) ?: ""
            )
            CoolerConnectionHelper.reportException(
                connection,
                ScsException(
                    9,
                    msg
                )
            )
            CoolerConnectionHelper.handleConnection(connection, true)
            return
        }

        // isReconnectFlag follows the product's fast monitor support, independently of
        // mustReconnect.
        connection.isReconnectFlag = connection.product.supportsMonitorFastMode()
        if (connection.attemptCount == 3) {
            // Only when attemptCount is 3 is mustReconnect refreshed: a 16-bit little-endian value
            // of 1 at offset 17, such as bytes 0x01 and 0x00, requests a new key. For other counts
            // mustReconnect keeps its existing value.
            connection.mustReconnect = (ByteUtils.readUInt16LE(payload, 17) == 1)
        }
        if (connection.mustReconnect) {
            //perform first part of setting cooler comms key

            connection.connectionMode=(BleSessionState.Paused.INSTANCE)

            // The 17-byte write is a leading 4 followed by the first 16 generated bytes. The
            // cooler's reply is read in Paused, and the Uploading branch takes the reply's key
            // from bytes 1 to 16.
            val commandData = KeyExchangeCipher.INSTANCE.generatePublicKeyParts()
            val keys = ByteArray(17)
            keys[0] = 4
            for (x in 0..15) {
                keys[x + 1] = commandData[x]
            }

            connection.deviceInfoCharacteristic?.setValue(keys)
            CoolerConnectionHelper.writeCharacteristic(
                connection,
                connection.deviceInfoCharacteristic,
                false,
                false,
                0
            )
        } else {
            // No key change is needed, so continue directly with the Authorising step.
            connection.connectionMode=(BleSessionState.Authorising.INSTANCE)
            handleAuthorisationState(connection)
        }
    }

    /**
     * The login reply must be at least 11 bytes, start with 0x02 and carry a 16-bit little-endian
     * 0 at offset 3, for example 02 xx xx 00 00. On success the method reports progress, continues
     * in handleProductDetails and returns true. A bad reply reports error 6 and ends the
     * connection; a dropped link reports error 7 without ending it.
     */
    private fun handleAttemptAuthResponse(connection: CoolerConnection): Boolean {
        if (connection.isConnectionOk) {
            AppLog.info("handleAttemptAuthResponse")
            val payload = if (connection.statusCharacteristic != null) (connection.statusCharacteristic)?.value else null
            if (payload != null && payload.size >= 11 && payload[0] == 0x02.toByte() && ByteUtils.readUInt16LE(payload, 3) == 0) {
                CoolerConnectionHelper.reportProgress(
                    connection,
                    SCSCoolerEventTypes.AUTHORISATION_SUCCESS,
                    connection.contextRef.get()?.getString(ResourceIds.AUTHORISATION_SUCCESSFUL)
                        ?: "",
                    7
                )

                handleProductDetails(connection, payload)
                return true
            }

            CoolerConnectionHelper.reportException(
                connection,
                ScsException(
                    6,
                    connection.contextRef.get()?.getString(ResourceIds.LOGIN_FAILURE)
                        ?: ""
                )
            )
            CoolerConnectionHelper.handleConnection(connection, true)
            AppLog.info("handleAttemptAuthResponse:Fail_A")
            return false
        }

        CoolerConnectionHelper.reportException(
            connection,
            ScsException(
                7,
                connection.contextRef.get()?.getString(ResourceIds.AUTHORISATION_ERROR) ?: ""
            )
        )
        AppLog.info("handleAttemptAuthResponse:Fail_B")
        return false
    }

    /**
     * Answers the cooler's challenge. Byte 1 of the status value selects the method and becomes
     * attemptCount, and bytes 2 to 5 are the challenge. The answer is a 9-byte write: 0x02, four
     * response bytes, then the fixed bytes 9, 0, 10, 0. Method 0 echoes the challenge, 1 sends its
     * inverted CRC, 2 encrypts it with RC4, and 3 encrypts it with the request's key.
     */
    private fun handleRequestAuthResponse(connection: CoolerConnection) {
        if (connection.isConnectionOk) {
            val payload =
                if (connection.statusCharacteristic != null) (connection.statusCharacteristic)?.value else null
            if (payload != null && payload.isNotEmpty()) {
                // Build attempt auth response
                connection.attemptCount = (payload[1]).toInt()

                val deviceInfoData =
                    ByteArray(9)
                deviceInfoData[0] = 0x02
                when (connection.attemptCount) {
                    0 -> {
                        // Method 0: the challenge bytes are copied unchanged.
                        deviceInfoData[1] = payload[2]
                        deviceInfoData[2] = payload[3]
                        deviceInfoData[3] = payload[4]
                        deviceInfoData[4] = payload[5]
                    }

                    1 -> {
                        // The CRC object lives on the connection, so it is reset first to keep
                        // earlier input out of this checksum.
                        connection.crc.reset()
                        connection.crc.update(payload, 2, 4)
                        // The inverted low 32 bits are written least significant byte first. For
                        // example, CRC 0x12345678 inverts to 0xEDCBA987 and gives the bytes 87,
                        // A9, CB, ED.
                        val rightSide = connection.crc.value.inv()
                        val rightSideInt = rightSide and 0xffffffffL
                        deviceInfoData[1] = (rightSide and 0xffL).toByte()
                        deviceInfoData[2] = ((rightSideInt shr 8) and 0xffL).toByte()
                        deviceInfoData[3] = ((rightSideInt shr 16) and 0xffL).toByte()
                        deviceInfoData[4] = ((rightSideInt shr 24) and 0xffL).toByte()
                    }

                    2 -> try {
                        // Method 2: a key is decoded from the hex text that loadItemA yields,
                        // copied into a 32-character buffer. That key is encrypted with itself,
                        // and the result, kept in lastResponse, becomes the RC4 key for the four
                        // challenge bytes. The first four output bytes form the answer. Any
                        // failure leaves the response bytes at zero, and the answer is still
                        // written.
                        val cipher = Cipher.getInstance("RC4")
                        val keys = ByteUtils.copyToChars(
                            connection.settings.loadItemA(
                                connection.contextRef.get()
                            ), CharArray(32)
                        )
                        val rc4Keys = ByteUtils.hexToBytes(String(keys))
                        cipher.init(
                            Cipher.ENCRYPT_MODE, SecretKeySpec(
                                rc4Keys,
                                connection.coolerId
                            )
                        )
                        connection.lastResponse = cipher.update(rc4Keys)
                        cipher.init(
                            Cipher.ENCRYPT_MODE, SecretKeySpec(
                                connection.lastResponse,
                                connection.coolerId
                            )
                        )
                        val ce = cipher.update(byteArrayOf(payload[2], payload[3], payload[4], payload[5]))
                        deviceInfoData[1] = ce[0]
                        deviceInfoData[2] = ce[1]
                        deviceInfoData[3] = ce[2]
                        deviceInfoData[4] = ce[3]
                    } catch (e: Exception) {
                        // Nothing to do here
                    }

                    3 -> try {
                        // Method 3 needs key authorisation support; without it, error 29 is
                        // reported and the connection is ended.
                        if (!connection.supportsKeyAuthorisation) {
                            CoolerConnectionHelper.reportException(
                                connection,
                                ScsException(
                                    29,
                                    connection.contextRef.get()
                                        ?.getString(ResourceIds.AUTH_ATTEMPTS_EXCEEDED) ?: ""
                                )
                            )
                            CoolerConnectionHelper.handleConnection(connection, true)
                        } else {
                            val loginKey = byteArrayOf(payload[2], payload[3], payload[4], payload[5])
                            // repeat the 4 login bytes to fill the 16 byte key
                            val cryptKey = ByteArray(16)
                            // For example, the challenge AA BB CC DD gives the key AA BB CC DD
                            // repeated four times.
                            for (x in 0..15) {
                                cryptKey[x] = loginKey[x % 4]
                            }
                            val requestAuthorisation = (connection.activeRequest)?.requestAuthorisation
                            // setKeys changes the shared KeyExchangeCipher.INSTANCE. The first key
                            // is the active request's authorisation key decoded from hex text;
                            // with no request it is empty.
                            KeyExchangeCipher.INSTANCE.setKeys(
                                ByteUtils.hexToBytes(String((requestAuthorisation?.key ?: CharArray(0)))),
                                cryptKey
                            )
                            // The first four encrypted bytes form the answer. A null result or an
                            // exception leaves the response bytes at zero.
                            val encryptedTempBytes = KeyExchangeCipher.INSTANCE.encrypt(loginKey)
                            if (encryptedTempBytes != null) {
                                deviceInfoData[1] = encryptedTempBytes[0]
                                deviceInfoData[2] = encryptedTempBytes[1]
                                deviceInfoData[3] = encryptedTempBytes[2]
                                deviceInfoData[4] = encryptedTempBytes[3]
                            }
                        }
                    } catch (e: Exception) {
                        // Nothing to do here
                    }

                    else -> {
                        // Any other attempt count is reported as error 29 and the connection is
                        // ended.
                        CoolerConnectionHelper.reportException(
                            connection,
                            ScsException(
                                29,
                                connection.contextRef.get()
                                    ?.getString(ResourceIds.AUTH_ATTEMPTS_EXCEEDED) ?: ""
                            )
                        )
                        CoolerConnectionHelper.handleConnection(connection, true)
                    }
                }

                deviceInfoData[5] = 9
                deviceInfoData[6] = 0

                deviceInfoData[7] = 10
                deviceInfoData[8] = 0

                // Disconnected is set so that the completion of this write leads to handleLogin.
                connection.connectionMode=(BleSessionState.Disconnected.INSTANCE)


                connection.deviceInfoCharacteristic?.setValue(deviceInfoData)
                CoolerConnectionHelper.writeCharacteristic(
                    connection,
                    connection.deviceInfoCharacteristic,
                    false,
                    false,
                    0
                )
            } else {
                // A missing or empty challenge is reported as error 6 with the attempts-exceeded
                // text, and the connection is ended.
                CoolerConnectionHelper.reportException(
                    connection,
                    ScsException(
                        6,
                        connection.contextRef.get()?.getString(ResourceIds.AUTH_ATTEMPTS_EXCEEDED)
                            ?: ""
                    )
                )
                CoolerConnectionHelper.handleConnection(connection, true)
            }
        } else CoolerConnectionHelper.reportException(
            connection,
            ScsException(
                7,
                connection.contextRef.get()?.getString(ResourceIds.AUTHORISATION_ERROR) ?: ""
            )
        )
    }

    /**
     * Picks a definition asset from the names that contain bottlecooler, parsed with
     * DefinitionFile. A match needs prefix d, getRevision equal to productId, getMajor equal to
     * majorRev, and getMinor equal to minorRev unless minorRev is -1. When several match, the last
     * one in the listing wins. Returns a UTF-8 reader with an 8192-character buffer.
     */
    @Throws(IOException::class)
    private fun openBottleCoolerAsset(
        connection: CoolerConnection,
        productId: Int,
        majorRev: Int,
        minorRev: Int
    ): BufferedReader {
        // With no context the asset list is empty, so nothing matches and IOException is thrown
        // below.
        val assets = connection.contextRef.get()?.assets
        val assetNames = assets?.list("") ?: emptyArray()
        var selected: DefinitionFile? = null
        for (name in assetNames) {
            if (name.contains("bottlecooler")) {
                val df = DefinitionFile(name)
                if ("d" == df.prefix
                    && df.getRevision() == productId
                    && df.getMajor() == majorRev
                    && (minorRev == -1 || df.getMinor() == minorRev)
                ) {
                    selected = df
                }
            }
        }

        if (selected != null) {
            val stream = assets?.open(selected.filename)
            if (stream != null) {
                return BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8), 8192)
            }
        }
        // No match, or a stream that could not be opened, throws IOException, which
        // loadBottleCoolerJson maps to error 23.
        throw IOException()
    }

    /**
     * Opens the same asset three times, one fresh reader per decoder call: once for readChecksum,
     * once to parse the JSON and once for computeChecksum. Both checksum results must be present
     * and pass bleCallbacks.verifySignature, otherwise SCSError 1 is thrown. Only then is the
     * controllerDefinition object returned, with progress reported after loading and after
     * verifying.
     */
    private fun loadBottleCoolerJson(connection: CoolerConnection): JSONObject {
        AppLog.info("loadBottleCoolerJson called")
        CoolerConnectionHelper.reportProgress(
            connection,
            SCSCoolerEventTypes.BEGIN_GET_CAPABILITIES,
            String.format(
                connection.contextRef.get()?.getString(ResourceIds.LOAD_BOTTLE_COOLER_FILE) ?: ""
            ), 0
        )
        try {
            AppLog.info("about to load bottleCooler file for prodId: %s", connection.product.productId)

            // PRODUCT_ID_NOT_SET is only logged; the asset lookup still runs with its id.
            if (connection.product.productId == ProductId.PRODUCT_ID_NOT_SET) {
                AppLog.debug("PRODUCT ID IS ZERO")
            }

            val jsonDecoder = JsonDecoderHolder.INSTANCE

            val bottleCoolerID = jsonDecoder.readChecksum(
                openBottleCoolerReader(connection)
            )

            CoolerConnectionHelper.reportProgress(
                connection,
                SCSCoolerEventTypes.BEGIN_GET_CAPABILITIES,
                "Capabilities progress: file loaded", 0
            )

            val json = jsonDecoder.readControllerDefinition(
                openBottleCoolerReader(connection)
            )
            val hmacPayload = jsonDecoder.computeChecksum(
                openBottleCoolerReader(connection)
            )
            // the file must carry both parts and pass verification
            if (hmacPayload == null || bottleCoolerID == null || !connection.bleCallbacks.verifySignature(bottleCoolerID, hmacPayload)) {
                throw SCSError(
                    1,
                    connection.contextRef.get()?.getString(ResourceIds.SIGNATURE_ERROR) ?: ""
                )
            }
            CoolerConnectionHelper.reportProgress(
                connection,
                SCSCoolerEventTypes.BEGIN_GET_CAPABILITIES,
                "Capabilities progress: file verified", 0
            )

            // Only the controllerDefinition member is returned; a missing member throws
            // JSONException, which maps to error 23.
            return json.getJSONObject("controllerDefinition")
        } catch (e1: IOException) {
            // The exception mapping matches buildCapabilities: 23 for IO, JSON and algorithm
            // failures, 4 for key and signature failures, 5 for certificate failures, and -1 for
            // anything else.
            AppLog.error(e1)
            throw ScsException(
                23,
                connection.contextRef.get()?.getString(ResourceIds.CAPABILITIES_LOAD_ERROR) ?: ""
            )
        } catch (e1: JSONException) {
            AppLog.error(e1)
            throw ScsException(
                23,
                connection.contextRef.get()?.getString(ResourceIds.CAPABILITIES_LOAD_ERROR) ?: ""
            )
        } catch (e1: NoSuchAlgorithmException) {
            AppLog.error(e1)
            throw ScsException(
                23,
                connection.contextRef.get()?.getString(ResourceIds.CAPABILITIES_LOAD_ERROR) ?: ""
            )
        } catch (e1: InvalidKeyException) {
            throw SCSError(
                4,
                connection.contextRef.get()?.getString(ResourceIds.KEY_ERROR) ?: ""
            )
        } catch (e1: java.security.SignatureException) {
            throw SCSError(
                4,
                connection.contextRef.get()?.getString(ResourceIds.SIGNATURE_ERROR) ?: ""
            )
        } catch (e1: java.security.cert.CertificateException) {
            throw SCSError(
                5,
                connection.contextRef.get()?.getString(ResourceIds.KEY_ERROR) ?: ""
            )
        } catch (e1: Exception) {
            throw SCSError(
                -1,
                ("Unknown error in getCapabilities. ProductId: " + connection.product.productId.id + " ProductRev: " + connection.product.productRevision.value + ". " + (e1.message ?: ""))
            )
        }
    }

    @Throws(IOException::class)
    private fun openBottleCoolerReader(connection: CoolerConnection): BufferedReader {
        // Passes productId.id as the revision and productRevision.value as the major value, and
        // accepts any minor value by passing -1.
        return openBottleCoolerAsset(
            connection, (connection.product.productId.id),
            connection.product.productRevision.value, -1
        )
    }

    /**
     * Completed step: reports progress, sets Cancelled and reads the status characteristic, whose
     * value handleRequestAuthResponse reads as the challenge. A dropped link only reports error 6.
     */
    private fun handleRequestAuth(connection: CoolerConnection) {
        if (connection.isConnectionOk) {
            CoolerConnectionHelper.reportProgress(
                connection,
                SCSCoolerEventTypes.AUTH_REQUEST_SUCCESS,
                connection.contextRef.get()
                    ?.getString(ResourceIds.REQUEST_AUTHORISATION_SUCCESSFUL) ?: "",
                5
            )

            connection.connectionMode=(BleSessionState.Cancelled.INSTANCE)
            CoolerConnectionHelper.readCharacteristicIfPresent(
                connection,
                connection.statusCharacteristic,
                false,
                false,
                500
            )

        } else CoolerConnectionHelper.reportException(
            connection,
            ScsException(
                6,
                connection.contextRef.get()?.getString(ResourceIds.REQUEST_AUTH_NOT_CONNECTED_ERROR)
                    ?: ""
            )
        )
    }

    /**
     * Writes 11 bytes: 1, 0, 0, the bottler id low byte then high byte, 1, 0, the level, 0, 7, 0.
     * For example, bottler id 0x1234 gives 0x34 then 0x12, and a level of 300 is truncated to the
     * byte 44. With no active request or no level, nothing is written.
     */
    private fun writeBottlerAndApplicationId(connection: CoolerConnection) {
        // Holds the connection's monitor, so this write does not interleave with other code that
        // synchronizes on the same connection.
        synchronized(connection) {
            try {
                val mBottlerID = connection.getBottlerId()
                val ar = connection.activeRequest
                // The level is joined with ", " and parsed as an int. A single element 3 gives 3,
                // while two elements become "1, 2", which parseInt rejects, so the catch ends the
                // connection.
                val level = ar?.requestAuthorisation?.level?.joinToString()

                var levelValue: Int ?= null
                if(level!=null)levelValue = Integer.parseInt(level)
                val deviceInfoData: ByteArray ?= if(levelValue!=null){
                    byteArrayOf(
                        1,
                        0,
                        0,
                        (mBottlerID and 0xff).toByte(),
                        ((mBottlerID shr 8) and 0xff).toByte(),
                        1,
                        0x00,
                        levelValue.toByte(),
                        0x00,
                        7,
                        0
                    )
                }else null

                if(deviceInfoData!=null){
                    (connection.gattReady) = true
                    connection.deviceInfoCharacteristic?.setValue(deviceInfoData)
                    CoolerConnectionHelper.writeCharacteristic(
                        connection,
                        connection.deviceInfoCharacteristic,
                        false,
                        false,
                        0
                    )
                }
            } catch (e: Exception) {
                // Any failure, such as a bad level or an exception from getBottlerId, logs whether
                // activeRequest was null and ends the connection.
                AppLog.debug("writeBottlerAndApplicationId FAIL.  activeRequest is null: %s", connection.activeRequest == null)
                CoolerConnectionHelper.handleConnection(connection, true)
            }
        }
    }
}
