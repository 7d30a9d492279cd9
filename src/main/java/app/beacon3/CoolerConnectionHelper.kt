/*
 * Helpers that drive one cooler's Bluetooth LE session, with every piece of state held on the
 * CoolerConnection passed in. processNextRequest takes one queued request at a time and runs it.
 * When a request ends, handleConnection posts a decision to the main handler: run the next queued
 * request, keep the link alive, or call disconnectClose. Payloads go out through
 * setCharacteristicValue and come back through getCharacteristicValue, which encrypt and decrypt
 * only when attemptCount is 3. Progress and errors reach the registered callback through posts to
 * mainHandler, and many helpers lock on the cooler instance so their checks and updates do not
 * interleave.
 */
package app.beacon3

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build
import app.comms.KeyExchangeCipher
import app.comms.R
import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.BleInterface
import com.dravalix.scs.scscommunicationsdk.SCSCommandRequest
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommandCallback
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scscommunicationsdk.SCSCoolerInfo
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import com.dravalix.scs.scscommunicationsdk.SCSTrackCoolerCallback
import java.util.Locale
import java.util.concurrent.TimeUnit
import scs.cooler.ByteUtils
import scs.cooler.Callback
import scs.cooler.CommandType
import scs.cooler.CoolerCommunicationEventImpl
import scs.cooler.CoolerDataReport
import scs.cooler.CoolerInfoSnapshot
import scs.cooler.DeviceState
import scs.cooler.InternalRequest
import scs.cooler.Outcome
import scs.cooler.ReadState
import scs.cooler.ThreadInfo
import timber.log.Timber

object CoolerConnectionHelper {

	/**
	 * Returns false without touching the cooler when the characteristic is null; otherwise passes
	 * the flags and value to cooler.read unchanged and returns its result.
	 */
	fun readCharacteristicIfPresent(cooler: CoolerConnection, gattCharacteristic: BluetoothGattCharacteristic?, b: Boolean, b1: Boolean, value: Int): Boolean {
		if (gattCharacteristic == null) {
			return false
		}
		return cooler.read(gattCharacteristic, b, b1, value)
	}

	fun processNextRequest(cooler: CoolerConnection) {
		// Locking on the cooler makes the activeRequest check and the queue poll one step with
		// respect to the other synchronized helpers, so only one request becomes active.
		synchronized(cooler) {
			Timber.w("Calling nextRequest. ${cooler.deviceLabel}  activeRequest null: %s,  coolerRequestQueue: %s",
							cooler.activeRequest == null,
							cooler.commandQueue.size)
			// Nothing is dequeued while a request is active or while isStopped is set, which the
			// not-connected branch below sets while it waits for a state code.
			if (cooler.activeRequest == null &&
					!cooler.isStopped) {
				// poll returns null on an empty queue, in which case nothing happens.
				val internalRequest = cooler.commandQueue.poll() as InternalRequest?
				if (internalRequest != null) {
					// The request's hashCode is the key used for connectedDevices, so the entry
					// for this request is dropped once it becomes active.
					cooler.connectedDevices.remove(internalRequest.hashCode())
					cooler.activeRequest = internalRequest
					if (cooler.isConnected()) {
						cooler.execRequest(internalRequest)
					} else {
						// Not connected yet: execute the request once the state code arrives
						cooler.isStopped = true
						cooler.telemetry.setListener(object : Callback.IntCallback {
							override fun onIntValue(result: Int) {
								// Runs when the state code arrives: it lifts the stop, records the
								// code in stateRef and runs the request captured when the listener
								// was set.
								cooler.isStopped = false
								cooler.stateRef = result
								cooler.execRequest(internalRequest)
							}
						})
					}
				}
			}
		}
	}

	/**
	 * Reports "nothing new" as a finished download: the report is marked complete at 100 percent.
	 * stopAtLength is only logged. The connection is handed to handleConnection only when no stale
	 * events remain.
	 */
	fun noNewEventsOrStatistics(cooler: CoolerConnection, stopAtLength: Boolean, connectionTime: String, downloadTime: String) {
		val eventsAndStats = CoolerDataReport(
				cooler.scsCoolerName(),
				cooler.bottlerAssetName() ?: "",
				cooler.product.protocolVersion,
				cooler.pendingListeners,
				cooler.eventListeners,
				cooler.pendingUploads,
				cooler.lastEventsTimestamp,
				connectionTime,
				downloadTime,
				true,
				100)


		// Assigned before the post, because the posted notification reads requestStatus when it
		// runs.
		cooler.requestStatus = SCSRequestStatus.FINISHED_NO_NEW_DATA_TO_DOWNLOAD

		cooler.mainHandler.post { notifyNoNewStatAndEvents(cooler, eventsAndStats) }

		Timber.i("noNewEventsOrStatistics for: %s finished: %s", cooler.scsCoolerName(), stopAtLength)

		if (cooler.staleEvents.isEmpty()) {
			handleConnection(cooler, false)
		}
	}

	/**
	 * Only a callback that is an SCSTrackCoolerCallback is told; any other callback type gets no
	 * notification here.
	 */
	private fun notifyNoNewStatAndEvents(cooler: CoolerConnection, stats: CoolerDataReport) {
		if (cooler.coolerCallback != null && cooler.coolerCallback is SCSTrackCoolerCallback) {
			(cooler.coolerCallback as SCSTrackCoolerCallback).onNoNewStatAndEventsRetrieved(stats)
			(cooler.coolerCallback as SCSTrackCoolerCallback).onSCSRequestComplete(cooler.requestStatus)
		}
	}

	/**
	 * A paired cooler with a blank name (empty or whitespace only) gets a placeholder built from
	 * the first ten characters of deviceLabel (0..9 is inclusive), so the label must be at least
	 * ten characters long. Example: label "AB12CD34EF56" gives "noassetnumber-AB12CD34EF".
	 */
	fun resolveAssetNumber(cooler: CoolerConnection, bottlerAssetNameFromController: String): String {
		return if (cooler.isPaired && bottlerAssetNameFromController.isBlank()) {
			String.format("noassetnumber-%s", cooler.deviceLabel.substring(0..9))
		} else bottlerAssetNameFromController
	}

	/**
	 * Maps an alarm code to a resource key, then to localized text. Codes not listed (4 to 7, 10
	 * to 13, negatives, above 31) fall back to NO_ALARM. Code 26 maps to an empty name, so its key
	 * is just "_status".
	 */
	fun getAlarmStatusName(cooler: CoolerConnection, i: Int): String {
		var str = ""
		when (i) {
			0 -> str = "NO_ALARM"
			1 -> str = "DOOR"
			2 -> str = "OVERVOLTAGE"
			3 -> str = "UNDERVOLTAGE"
			8 -> str = "PRODUCT_OOR_BELOW"
			9 -> str = "PRODUCT_OOR_ABOVE"
			14 -> str = "CONDENSOR_OVERTEMP"
			15 -> str = "CONDENSOR_TOO_MANY_OVERTEMP"
			16 -> str = "OPEN_CIRCUIT"
			17 -> str = "NTCFAIL"
			18 -> str = "OVERCURRENT"
			19 -> str = "REFRIGERATION_FAILURE"
			20 -> str = "RETURNAIR_UNDERTEMP"
			21 -> str = "COMPRESSOR_EXCESSIVE_STARTS"
			22 -> str = "S1_OVERCURRENT"
			23 -> str = "S2_OVERCURRENT"
			24 -> str = "HS_NO_COMM"
			25 -> str = "HS_UPDATE_FAIL"
			26 -> str = ""
			27 -> str = "ALARM_OTHER_SENSOR_FAIL"
			28 -> str = "ALARM_REFRIGERATION_FAILURE_NDT"
			29 -> str = "ALARM_EXCESSIVE_OVER_PRESSURE"
			30 -> str = "ALARM_TOO_MANY_SHORT_DEFROST"
			31 -> str = "ALARM_COMPRESSOR_STALL"
			else -> str = "NO_ALARM"
		}
		val sb = StringBuilder()
		sb.append(str)
		sb.append("_STATUS")
		// Example: code 1 gives "DOOR_STATUS", lowercased to "door_status" and looked up as a
		// string resource. Locale.ROOT keeps the lowercasing independent of the device language.
		return getStringResource(cooler, sb.toString().lowercase(Locale.ROOT))
	}

	/**
	 * Finds a string resource by name at run time through getIdentifier in the app's own package.
	 * It returns "" when the context is unavailable at any of the three get() calls or when the id
	 * is 0, meaning no such resource.
	 */
	fun getStringResource(cooler: CoolerConnection, aString: String): String {
		val packageName = cooler.contextRef.get()?.packageName
		@SuppressLint("DiscouragedApi") val stringId = cooler.contextRef.get()
				?.resources?.getIdentifier(aString, "string", packageName)

		return if (stringId != null && stringId != 0) {
			cooler.contextRef.get()?.getString(stringId) ?: ""
		} else ""
	}

	/**
	 * Puts the request bytes on the receive characteristic for the chosen interface and posts the
	 * GATT write to the main handler. If setting the value fails, an error with code 8 is
	 * reported, but the write is still posted.
	 */
	fun readRxCharacteristic(cooler: CoolerConnection, bleInterface: BleInterface, value: ByteArray) {
		if (cooler.isConnected()) {
			if (cooler.bluetoothAdapter?.isEnabled == true) {
				val rxCharacteristic = selectRxCharacteristic(cooler, bleInterface)
				Timber.v("readRxCharacteristic: $bleInterface, ${ByteUtils.toHex(value)}")
				var messageResId = 0
				// The failure text depends on the interface, so a diagnostic read and an
				// asset-track read report different messages.
				when (bleInterface) {
					BleInterface.Diagnostic -> messageResId = R.string.logReadCharacteristicFailure
					BleInterface.AssetTrack -> messageResId = R.string.dataReadCharacteristicFailure
				}
				// Cleared before the value is set and the write is posted.
				cooler.gattReady = false

				if (!setCharacteristicValue(cooler, rxCharacteristic, value)) {
					val errorMessage = cooler.contextRef.get()?.getString(messageResId) ?: ""
					reportException(cooler, ScsException(8, errorMessage))
				}

				cooler.mainHandler.post(
						Runnable {
							if (rxCharacteristic != null) {
								writeCharacteristic(cooler, rxCharacteristic, false, true, 0)
							} else {
								Timber.Forest.e("rxCharacteristic is null")
								val errorMessage = cooler.contextRef.get()?.getString(messageResId) ?: ""
								reportException(cooler, ScsException(8, errorMessage))
							}
						}
				)
			}
		}
	}

	/**
	 * Reads length i2 at address i over the asset-track data characteristic. z marks a retry. Each
	 * call schedules a retry on delayHandler 500 ms later, which stays pending until
	 * delayHandler's callbacks are removed, for example by cancelPendingCallbacks.
	 */
	@JvmStatic
	fun readSCSAssetTrackAddress(cooler: CoolerConnection, i: Int, i2: Int, z: Boolean) {
		if (cooler.isConnected()) {
			if (cooler.bluetoothAdapter?.isEnabled == true) {
				var message: String? = null
				// A first attempt resets the per-read counter only. retryCounter is never reset
				// here, so it keeps counting across reads.
				if (!z) {
					cooler.sequenceCounter.set(0)
				} else {
					cooler.sequenceCounter.incrementAndGet()
					cooler.retryCounter.incrementAndGet()
					var prefix = cooler.contextRef.get()?.getString(R.string.logReadDebug) ?: ""
					Timber.Forest.e("%s %s: %s Total: %s", prefix, i, cooler.sequenceCounter, cooler.retryCounter)
					// The per-read limit is checked first. Example: retries raise sequenceCounter
					// to 1, 2 and then 3, and the third retry fails with the prefix followed by
					// the address. The total over 50 counts only when the per-read limit has not
					// been hit.
					when {
						cooler.sequenceCounter.get() > 2 -> {
							prefix = cooler.contextRef.get()?.getString(R.string.logExcessiveReadRetry) ?: ""

							message = String.format("%s%s", prefix, i)
						}
						cooler.retryCounter.get() > 50 -> message = cooler.contextRef.get()?.getString(R.string.logTooManyReadRetries1) ?: ""
					}
					// Too many retries: report the failure and close the connection
					if (message != null) {
						reportException(cooler, ScsException(32, message))
						// A forced close: handleConnection then disconnects, whatever the queue
						// holds.
						handleConnection(cooler, true)
						return
					}
				}

				cooler.gattReady = false

				val tempVal = i + i2

				// In reconnect mode, a length above 16 sends an empty value instead of a read
				// request.
				if (cooler.isReconnectFlag && i2 > 16) {
					val bytes = byteArrayOf()
					if (!setCharacteristicValue(cooler, cooler.dataCharacteristic, bytes)) {
						val errorMessage = cooler.contextRef.get()?.getString(R.string.dataReadCharacteristicFailure)
								?: ""
						reportException(cooler, ScsException(8, errorMessage))

					}
				} else {
					// Layout is command byte 0x03, address low byte, address second byte, then
					// length. Example: i = 0x1234 and i2 = 20 give 03 34 12 14.
					val bArr2 = byteArrayOf(0x03, (i and 255).toByte(),
											(i shr 8 and 255).toByte(), i2.toByte())
					val size = bArr2.size
					bArr2[size - 1] = bArr2[size - 1]
					// Example: i = 0x21234 and i2 = 20 give (2) + (20 shl 2 = 80) = 82, so the
					// last byte is 0x52. Only address bits 16 and 17 survive, and only lengths up
					// to 63 fit beside them.
					if (cooler.product.protocolVersion >= 18) {
						// Newer protocols pack the upper address bits together with the length
						bArr2[size - 1] = ((i shr 16 and 3) + (i2 shl 2)).toByte()
					}

					if (!setCharacteristicValue(cooler, cooler.dataCharacteristic, bArr2)) {
						val errorMessage = cooler.contextRef.get()?.getString(R.string.dataReadCharacteristicFailure)
								?: ""
						reportException(cooler, ScsException(8, errorMessage))

					}
				}
				// The write and the retry happen only if the characteristic exists; without it the
				// connection is force-closed.
				if (cooler.dataCharacteristic != null) {
					writeCharacteristic(cooler, cooler.dataCharacteristic, false, false, 2)
					cooler.delayHandler.postDelayed(Runnable { retryReadAssetTrackAddress(i, cooler, i2) }, 500)
				} else {
					Timber.i("mSCSAssetTrackRxCharacteristic is null")
					handleConnection(cooler, true)
				}
			}
		}
	}

	/**
	 * Re-enters with z = true so that both retry counters advance.
	 */
	private fun retryReadAssetTrackAddress(i: Int, cooler: CoolerConnection, i2: Int) {
		Timber.i( "Retry from readSCSAssetTrackAddress: %s", i)
		readSCSAssetTrackAddress(cooler, i, i2, true)
	}

	/**
	 * Uses the same four-byte read layout as the asset-track read, but with no protocol-18 packing
	 * and no retry. It goes out on the diagnostic characteristics.
	 */
	fun readDiagnosticData(cooler: CoolerConnection, i: Int, i2: Int) {
		if (cooler.isConnected()) {
			if (cooler.bluetoothAdapter?.isEnabled == true) {
				readRxCharacteristic(cooler, BleInterface.Diagnostic, byteArrayOf(0x03, (i and 255).toByte(), (i shr 8 and 255).toByte(), i2.toByte()))
			}
		}
	}

	/**
	 * Clears everything pending on delayHandler, including scheduled read retries and the connect
	 * timeout posted by onDeviceDisconnected. mainHandler posts are not affected.
	 */
	fun cancelPendingCallbacks(cooler: CoolerConnection) {
		cooler.delayHandler.removeCallbacksAndMessages(null)
	}

	/**
	 * Reports with 0 percent complete. The nested lock on the same cooler is reentrant, so taking
	 * it twice does not block.
	 */
	fun reportException(cooler: CoolerConnection, scsException: ScsException): Boolean {
		synchronized(cooler) {
			return reportException(cooler, scsException, 0)
		}
	}

	/**
	 * The timestamp is taken at call time, adjusted by timeOffset, while connection and busy flags
	 * are read when the runnable runs on the main handler. The result is Handler.post's, which is
	 * false if the message could not be queued.
	 */
	fun reportException(cooler: CoolerConnection, scsException: ScsException, percentComplete: Int): Boolean {
		val posted: Boolean
		synchronized(cooler) {
			val currentTimeMillis = System.currentTimeMillis() - cooler.timeOffset
			Timber.v("", cooler.deviceLabel, scsException.message)

			posted = cooler.mainHandler.post(Runnable {

				Timber.w("in report exception for:  %s scsCoolerCallbackListener is null?  %s. %s", cooler.deviceLabel, cooler.coolerCallback == null, scsException.message)
				cooler.coolerCallback?.onCoolerError(
						CoolerCommunicationEventImpl(cooler.deviceLabel,
													 cooler.macAddress(),
													 cooler.bottlerAssetName(),
													 SCSCoolerEventTypes.COOLER_ERROR, scsException.message
											 ?: "", true, percentComplete, cooler.isConnected(), currentTimeMillis,
													 if (cooler.hasProduct()) cooler.product else null,
													 cooler.getDeviceState(),
													 cooler.currentlyReading || cooler.isCoolerBusy()),
						scsException
				)
				return@Runnable
			})
		}

		return posted
	}

	@JvmStatic
	fun reportProgress(cooler: CoolerConnection, coolerEventType: SCSCoolerEventTypes, logLine: String, percentComplete: Int): Boolean {
		val posted: Boolean
		synchronized(cooler) {
			Timber.i("%s %s progress: %s", cooler.deviceLabel, logLine, percentComplete)
			posted = cooler.mainHandler.post(Runnable {

				if (cooler.coolerCallback != null) {
					cooler.coolerCallback?.onCoolerEvent(CoolerCommunicationEventImpl(cooler.deviceLabel,
																					  cooler.macAddress(),
																					  cooler.bottlerAssetName(),
																					  coolerEventType,
																					  logLine, false,
																					  percentComplete * cooler.progressAdjustmentFactor,
																					  cooler.isConnected(),
																					  System.currentTimeMillis() - cooler.timeOffset,
																					  if (cooler.hasProduct()) cooler.product else null,
																					  cooler.getDeviceState(),
																					  cooler.currentlyReading || cooler.isCoolerBusy()))

				}
				return@Runnable
			})
		}

		return posted
	}

	/**
	 * With attemptCount at 3, a non-null value is encrypted before it is stored; a null value
	 * passes through unchanged. Returns setValue's result, or false when the characteristic is
	 * null or any exception is thrown, including one from encryption.
	 */
	fun setCharacteristicValue(cooler: CoolerConnection, characteristic: BluetoothGattCharacteristic?, value: ByteArray?): Boolean {
		try {
			val newVal: ByteArray?
			newVal = if (value != null) {
				if (cooler.attemptCount == 3) {
					KeyExchangeCipher.INSTANCE.encrypt(value)
				} else {
					value
				}
			} else {
				value
			}
			if (characteristic != null) {
				return characteristic.setValue(newVal)
			}
		} catch (ignored: Exception) {

		}
		return false
	}

	fun requestStatusRead(cooler: CoolerConnection) {
		// The state is set before the read is issued. With no config characteristic the read is
		// skipped and the false result is ignored.
		cooler.trackRequest.state = DeviceState.ReadDetails
		Timber.i("", cooler.configCharacteristic?.uuid.toString(), Thread.currentThread().name)
		readCharacteristicIfPresent(cooler, cooler.configCharacteristic, false, true, 10)
	}

	private fun sendCommandSevenEmpty(cooler: CoolerConnection) {
		// Used by beginExecuteCommand for RESET_LIFETIME_COUNTS.
		cooler.sendCommand(7, byteArrayOf())
	}

	private fun sendCommandSevenPadded(cooler: CoolerConnection) {
		// Used for RESET_STATISTICS: the same command id as above, but with a two-byte zero
		// payload.
		cooler.sendCommand(7, byteArrayOf(0x00, 0x00))
	}

	private fun sendCommandEleven(cooler: CoolerConnection) {
		// Used for RESET_USER_PARAMS.
		cooler.sendCommand(11, byteArrayOf())
	}

	private fun startScsReboot(cooler: CoolerConnection) {
		Timber.w("startScsReboot command")
		// A fixed two-byte payload on the asset-track receive characteristic, sent for REBOOT.
		writeRxCharacteristic(cooler, BleInterface.AssetTrack, byteArrayOf(12, 106))
	}

	/**
	 * Null-safe pass-through to cooler.write, mirroring readCharacteristicIfPresent.
	 */
	fun writeCharacteristic(cooler: CoolerConnection, gattCharacteristic: BluetoothGattCharacteristic?, b: Boolean, b1: Boolean, value: Int): Boolean {
		if (gattCharacteristic == null) return false
		return cooler.write(gattCharacteristic, b, b1, value)
	}

	/**
	 * Unlike readRxCharacteristic, a failed setValue reports error 8 and posts no write.
	 */
	fun writeRxCharacteristic(cooler: CoolerConnection, bleInterface: BleInterface, value: ByteArray) {
		if (cooler.isConnected()) {
			if (cooler.bluetoothAdapter?.isEnabled == true) {
				val rxCharacteristic = selectRxCharacteristic(cooler, bleInterface)
				Timber.v("writeRxCharacteristic: $bleInterface, ${ByteUtils.toHex(value)}")
				cooler.gattReady = false

				if (!setCharacteristicValue(cooler, rxCharacteristic, value)) {
					val errorMessage = cooler.contextRef.get()?.getString(R.string.logWriteCharacteristicFailure) ?: ""
					reportException(cooler, ScsException(8, errorMessage))
				} else {
					if (rxCharacteristic == null) {
						val errorMessage = cooler.contextRef.get()?.getString(R.string.logWriteCharacteristicFailure) ?: ""
						reportException(cooler, ScsException(8, errorMessage))
						return
					}
					cooler.mainHandler.post(Runnable {
						writeCharacteristic(cooler, rxCharacteristic, false, true, 0)
					})
				}
			}
		}
	}

	/**
	 * Packet layout is 0x06, address low byte, address high byte, data length, then the data.
	 * Example: address 0x0102 with data AA BB gives 06 02 01 02 AA BB. The length is one byte, so
	 * only sizes up to 255 are stored exactly.
	 */
	fun sendDataPacket(cooler: CoolerConnection, address: Int, data: ByteArray) {
		if (cooler.isConnected()) {
			if (cooler.bluetoothAdapter?.isEnabled == true) {

				val diagnosticData = ByteArray(4 + data.size)
				diagnosticData[0] = 0x06
				diagnosticData[1] = (address and 255).toByte()
				diagnosticData[2] = (address shr 8 and 255).toByte()
				diagnosticData[3] = data.size.toByte()

				var i = 0
				for (b: Byte in data) {
					diagnosticData[i + 4] = b
					i++
				}
				writeDiagnosticBytes(cooler, diagnosticData)
			}
		}
	}

	private fun writeDiagnosticBytes(cooler: CoolerConnection, bArr: ByteArray) {
		writeRxCharacteristic(cooler, BleInterface.Diagnostic, bArr)
	}

	/**
	 * Two-phase handler selected by connectionPhase. In the Success phase it flips to Failure and
	 * sends the command for the active request, which must be an SCSCommandRequest. A later call
	 * in the Failure phase finishes it: status, close, progress 100 and callback. In any other
	 * phase nothing happens.
	 */
	fun beginExecuteCommand(cooler: CoolerConnection) {
		val currentSetting = cooler.connectionPhase

		if (currentSetting == Outcome.Success.instance) {
			cooler.connectionPhase = Outcome.Failure.instance
			val request = cooler.activeRequest as SCSCommandRequest
			var commandSent = false

			// The command is sent only if writeQueue holds an entry with the request's id.
			for (coolerCommand in cooler.writeQueue) {

				if (coolerCommand.getCommandId() == request.getCommandId()) {

					// getCommandsById returns null for an unknown id, which falls to the else
					// branch.
					when (CommandType.getCommandsById()[request.getCommandId()]) {
						CommandType.REBOOT -> {
							startScsReboot(cooler)
							// Reboot finishes at once: the recursive call sees the Failure phase
							// set above and runs the completion path.
							beginExecuteCommand(cooler)
						}
						CommandType.RESET_LIFETIME_COUNTS        -> sendCommandSevenEmpty(cooler)
						CommandType.RESET_STATISTICS             -> sendCommandSevenPadded(cooler)
						CommandType.RESET_USER_PARAMS            -> sendCommandEleven(cooler)
						else -> {
							// Leaves the for loop before commandSent is set, so an unsupported
							// command is treated like one not found.
							break
						}
					}

					commandSent = true
					break
				}
			}
			// Nothing was sent: the callback hears "executed" with both flags false, and the
			// connection is released gracefully.
			if (!commandSent) {
				if (cooler.coolerCallback != null) {
					cooler.mainHandler.post { notifyCommandExecuted(cooler) }
				}
				cooler.requestStatus = SCSRequestStatus.FINISHED_COMMAND_EXECUTION
				handleConnection(cooler, false)
			}

			return
		} else if (currentSetting == Outcome.Failure.instance) {
			cooler.requestStatus = SCSRequestStatus.FINISHED_COMMAND_EXECUTION
			val commandId = (cooler.activeRequest as SCSCommandRequest).getCommandId()

			// After a reboot, handleConnection is not called here. A statistics reset blocks the
			// calling thread for 2 s before the connection is released.
			if (commandId != CommandType.REBOOT.commandId) {
				if (commandId == CommandType.RESET_STATISTICS.commandId) {
					Thread.sleep(2000)
				}
				handleConnection(cooler, false)
			}

			reportProgress(cooler, SCSCoolerEventTypes.EXECUTE_COMMAND_COMPLETE,
						   String.format(cooler.contextRef.get()?.getString(R.string.commandExecuted)
								   ?: "", commandId), 100)

			if (cooler.coolerCallback != null) {
				cooler.mainHandler.post { notifyCommandExecutedWithId(cooler, commandId) }

			}


			return
		}
	}

	/**
	 * Reads activeRequest when the runnable runs on the main handler, not when it was posted.
	 */
	private fun notifyCommandExecuted(cooler: CoolerConnection) {
		if (cooler.coolerCallback is SCSCoolerCommandCallback) {
			(cooler.coolerCallback as SCSCoolerCommandCallback).onCommandExecuted((cooler.activeRequest as SCSCommandRequest).getCommandId(), false, false)
		}
	}

	/**
	 * Uses the id captured before posting, so a later change to activeRequest does not affect it.
	 */
	private fun notifyCommandExecutedWithId(cooler: CoolerConnection, commandId: String) {
		if (cooler.coolerCallback is SCSCoolerCommandCallback) {
			(cooler.coolerCallback as SCSCoolerCommandCallback).onCommandExecuted(commandId, true, true)

		}
	}

	/**
	 * From protocol 13 on, lastErrorCode is reported as the BLE error and the high-side error is
	 * 0. Before that it is the high-side error and the BLE error is 0xFF, which toInt turns into
	 * -1. The alarm text comes from the same code, and negative codes map to NO_ALARM.
	 */
	fun buildCoolerInfo(cooler: CoolerConnection): SCSCoolerInfo {
		val bleErrorCode: Byte
		val highSideErrorCode: Byte
		if (cooler.product.protocolVersion >= 13) {
			bleErrorCode = cooler.lastErrorCode
			highSideErrorCode = 0
		} else {
			highSideErrorCode = cooler.lastErrorCode
			bleErrorCode = (0xFF).toByte()
		}

		return CoolerInfoSnapshot(
				cooler.macAddress(),
				cooler.lifetimeCount7,
				cooler.scsCoolerName(),
				cooler.rssi(),
				highSideErrorCode.toInt(),
				bleErrorCode.toInt(),
				cooler.lastEventsTimestamp,
				cooler.connectRequestTime,
				cooler.lastConnectTime,
				cooler.product.firmwareVersion,
				cooler.product.bootVersion,
				cooler.product.hardwareRevision,
				cooler.product.protocolVersion,
				cooler.productName,
				cooler.assetName ?: "",
				cooler.hardwareVersion,
				cooler.doorSensorConfig,
				cooler.motionSensorConfig,
				cooler.lifetimeCount1,
				cooler.lifetimeCount2,
				cooler.lifetimeCount3,
				cooler.lifetimeCount4,
				cooler.lifetimeCount5,
				cooler.lifetimeCount6,
				cooler.lifetimeCount8,
				cooler.product.productIdValue,
				cooler.product.productRevisionValue,
				cooler.product.extraFlag,
				cooler.timeScale,
				"",
				getAlarmStatusName(cooler, cooler.lastErrorCode.toInt()),
				cooler.productSerial ?: ""
		)
	}

	/**
	 * Under the cooler lock: delayed callbacks are cancelled, state and the timeout counter are
	 * reset, and the keep-alive and reconnect futures are cancelled with interruption before the
	 * GATT disconnect.
	 */
	fun disconnectClose(cooler: CoolerConnection) {
		synchronized(cooler) {
			Timber.i("BLE_DISCONNECT: %s disconnectClose called", cooler.deviceLabel)


			cancelPendingCallbacks(cooler)
			cooler.connState = ReadState.ResetState.Instance
			cooler.timeoutRetryCount = 0

			if (cooler.keepAliveHandle != null) {
				cooler.keepAliveHandle?.cancel(true)
			}
			if (cooler.reconnectHandle != null) {
				cooler.reconnectHandle?.cancel(true)
			}

			if(!cooler.disconnect()) {
				Timber.i("BLE_DISCONNECT: didn't try to disconnect %s after all", cooler.deviceLabel);
			}

			// Unregister the Bluetooth receiver
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && cooler.isWriteDone) {
					cooler.isWriteDone = false
					cooler.contextRef.get()?.applicationContext?.unregisterReceiver(cooler.bluetoothReceiver)
			}
		}
	}

	/**
	 * Sends command 72 only when bit 0 of pendingBatch is clear, firmware is at least 1570, and
	 * pendingLength and tempStatus are not both zero. Returns whether it was sent.
	 */
	fun enableCoolerFeature(cooler: CoolerConnection): Boolean {
		if ((cooler.pendingBatch and 1) == 0 && cooler.product.firmwareVersion >= 1570 &&
				!(cooler.pendingLength == 0 && cooler.tempStatus == 0)) {
			cooler.trackRequest.state = DeviceState.AwaitBaudAck
			// Sets bit 0 of the stored parameter before sending, so the stored copy and the
			// payload agree. Example: 0x10 becomes 0x11. Each -0x7F in the payload is the byte
			// 0x81.
			cooler.beaconAdvParams[1] = (cooler.beaconAdvParams[1].toInt() or 1).toByte()
			cooler.sendCommand(72, byteArrayOf(cooler.beaconAdvParams[1],
											   cooler.beaconAdvParams[2],
											   cooler.beaconAdvParams[3],
											   cooler.beaconAdvParams[4],
											   -0x7F,
											   0x01,
											   -0x7F,
											   0x01))
			return true
		}
		return false
	}

	/**
	 * Mirror of setCharacteristicValue: the stored value is decrypted only when attemptCount is 3.
	 * A null value is returned as null.
	 */
	fun getCharacteristicValue(cooler: CoolerConnection, characteristic: BluetoothGattCharacteristic?): ByteArray? {
		var readResult: ByteArray? = characteristic?.value

		if (readResult != null) {

			if (cooler.attemptCount != 3) {
				return readResult
			}
			readResult = KeyExchangeCipher.INSTANCE.decrypt(readResult)
		}
		return readResult
	}

	/**
	 * Diagnostic reads and writes use logCharacteristic; asset-track uses dataCharacteristic. The
	 * when must be exhaustive, so every BleInterface value maps to one of these.
	 */
	private fun selectRxCharacteristic(cooler: CoolerConnection, bi: BleInterface): BluetoothGattCharacteristic? {
		return when (bi) {
			BleInterface.Diagnostic -> cooler.logCharacteristic
			BleInterface.AssetTrack -> cooler.dataCharacteristic
		}
	}

	/**
	 * The transmit counterpart: settingsCharacteristic for Diagnostic and eventCharacteristic for
	 * AssetTrack. Null if that characteristic is absent.
	 */
	fun selectTxCharacteristic(cooler: CoolerConnection, bleInterface: BleInterface): BluetoothGattCharacteristic? {
		var mSCSTxCharacteristic: BluetoothGattCharacteristic? = null
		when (bleInterface) {
			BleInterface.Diagnostic -> mSCSTxCharacteristic = cooler.settingsCharacteristic
			BleInterface.AssetTrack -> mSCSTxCharacteristic = cooler.eventCharacteristic
		}
		return mSCSTxCharacteristic
	}

	/**
	 * Posts the end-of-request decision to the main handler, in order: a forced close or a pending
	 * read disconnects; a non-empty queue runs the next request; otherwise a connected request
	 * with a nonzero keepConnectionAlive is kept alive, and anything else disconnects.
	 */
	fun handleConnection(cooler: CoolerConnection, forceClose: Boolean): Boolean {
		val posted: Boolean
		synchronized(cooler) {
			posted = cooler.mainHandler.post(Runnable {
				Timber.i("BLE_DISCONNECT in handleConnection: forceClose:%s disconnectWhenIdle:%s on thread: %s", forceClose, cooler.isReadInProgress, ThreadInfo.instance.describe())
				if (forceClose || cooler.isReadInProgress) {
					cooler.isReadInProgress = false
					cooler.activeRequest = null					// Done with the request
					disconnectClose(cooler)
					return@Runnable
				}
				if (cooler.commandQueue.size > 0) {
					try {
						cooler.activeRequest = null
						// activeRequest is cleared first, because processNextRequest only dequeues
						// when it is null.
						processNextRequest(cooler)
						return@Runnable

					} catch (ex: ScsException) {
						Timber.Forest.e(ex)
						return@Runnable

					}

				} else {
					val request = cooler.activeRequest

					if (cooler.isConnected() && null != request && request.keepConnectionAlive != 0) {
						keepAlive(cooler, request.keepConnectionAlive)
					} else {
						cooler.activeRequest = null		// Done with the request
						disconnectClose(cooler)
					}
				}
				return@Runnable
			})
		}
		return posted
	}

	/**
	 * Acts only while the request is IN_PROGRESS or FAILED_TO_CONNECT. Example: with maxRetries 3,
	 * disconnects 1 to 3 trigger a reconnect and the 4th gives up with a forced close.
	 */
	fun onDeviceDisconnected(cooler: CoolerConnection) {
		Timber.i("DEVICE_STATE_DISCONNECTED: %s scsRequestStatus: %s", cooler.deviceLabel, cooler.requestStatus)

		if (cooler.requestStatus != SCSRequestStatus.FAILED_TO_CONNECT && cooler.requestStatus != SCSRequestStatus.IN_PROGRESS) {
			return
		}
		cooler.connectionRetries.incrementAndGet()

		Timber.i("DEVICE_STATE_DISCONNECTED: %s ConnectionRetryCount: %s", cooler.deviceLabel, cooler.connectionRetries)
		if (cooler.connectionRetries.get() > cooler.maxRetries) {
			cooler.telemetry.onIntValue(cooler.stateRef)
			cooler.requestStatus = SCSRequestStatus.FAILED_TO_CONNECT

			handleConnection(cooler, true)
		} else {
			cooler.reconnectIfNeeded(false)
			// Pending callbacks are cleared before the new connect timeout is posted; in the
			// reverse order, the new timeout would be removed as well.
			cancelPendingCallbacks(cooler)
			cooler.delayHandler.postDelayed(cooler.connectTimeoutTask, 19000L)
			cooler.mainHandler.postDelayed(cooler.connectCheckTask, 500L)
		}
	}

	/**
	 * Clears the request and restarts the 5-second keep-alive ticker. A cancelled future reports
	 * isDone, so the check below always starts a fresh one. Only a positive duration schedules the
	 * expiry, so a negative keepConnectionAlive keeps the link with no time limit.
	 */
	private fun keepAlive(cooler: CoolerConnection, keepAliveSeconds: Int) {

		cooler.activeRequest = null


		if (cooler.keepAliveHandle != null) {

			Timber.w("Keep alive cancelling keepAliveHandle: %s", cooler.keepAliveHandle.toString())
			cooler.keepAliveHandle?.cancel(true)
		}
		if (cooler.keepAliveHandle == null || cooler.keepAliveHandle?.isDone == true) {


			Timber.w("Keep alive start keepAliveHandle: %s", if ((cooler.keepAliveHandle == null)) "NULL" else cooler.keepAliveHandle.toString())
			cooler.keepAliveHandle = cooler.scheduler.scheduleWithFixedDelay(cooler.keepAliveTask, 5, 5, TimeUnit.SECONDS)
		}


		if (keepAliveSeconds > 0) {
			cooler.reconnectHandle = cooler.scheduler.schedule(Runnable { onKeepAliveExpired(cooler) }, keepAliveSeconds.toLong(), TimeUnit.SECONDS)
		}
	}

	/**
	 * Runs on the scheduler thread once keepAliveSeconds have passed. disconnectClose then also
	 * cancels both scheduled handles.
	 */
	private fun onKeepAliveExpired(cooler: CoolerConnection) {

		Timber.i("BLE_DISCONNECT Keep alive time expired: keepAliveHandle: %s", cooler.keepAliveHandle?.toString())
		cooler.keepAliveHandle?.cancel(true)
		disconnectClose(cooler)
	}

	/**
	 * Little-endian lowest four bytes of lastEventsTimestamp. Example: 0x12345678 gives 78 56 34
	 * 12.
	 */
	fun toFourByteArray(cooler: CoolerConnection): ByteArray {
		val mo = ByteArray(4)
		mo[0] = (cooler.lastEventsTimestamp and 0x00FF).toByte()
		mo[1] = (cooler.lastEventsTimestamp shr 8 and 0x00FF).toByte()
		mo[2] = (cooler.lastEventsTimestamp shr 16 and 0x00FF).toByte()
		mo[3] = (cooler.lastEventsTimestamp shr 24 and 0x00FF).toByte()
		return mo
	}

}
