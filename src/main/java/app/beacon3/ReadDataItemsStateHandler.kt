/*
 * Runs one read of cooler data items as a state machine held in the active request's state field,
 * moved along by recursive calls and by later calls. A queued request first builds a list of
 * scaled or bitmask items from the register map. Each item is then sent (Stopped) and its reply
 * parsed (Done). After the last reply, the event characteristic is checked for an error byte
 * (ErrorState, Waiting). The final Running step builds store hours, a map of item responses or a
 * prebuilt-request reply, and posts it to the cooler callback. A nonblank prebuiltRequest skips
 * the per-item loop and passes its hex-decoded bytes to readRxCharacteristic in one step.
 */
package app.beacon3

import android.content.Context
import app.comms.ResourceIds
import app.comms.ScsException
import app.comms.ScsProduct
import com.dravalix.scs.scscommunicationsdk.SCSCoolerDataItemsCallback
import com.dravalix.scs.scscommunicationsdk.SCSCoolerStoreHoursCallback
import com.dravalix.scs.scscommunicationsdk.SCSDataItemResponse
import com.dravalix.scs.scscommunicationsdk.SCSReadDataItemsRequest
import com.dravalix.scs.scscommunicationsdk.SCSReadStoreHoursRequest
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import com.dravalix.scs.scscommunicationsdk.SCSStoreHours
import com.dravalix.scs.scscommunicationsdk.SCSTrackCoolerCallback
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt
import scs.cooler.BitmaskDataItem
import scs.cooler.ByteUtils
import scs.cooler.DayHours
import scs.cooler.DeviceState
import scs.cooler.ErrorCode
import scs.cooler.PeripheralResponse
import scs.cooler.ReadDataItemRequest
import scs.cooler.ReadStoreHoursRequest
import scs.cooler.RequestState
import scs.cooler.ScaledDataItem
import scs.cooler.ParameterResponse
import scs.cooler.Weekday
import timber.log.Timber

// Advances the active read request by one state; re-enters itself until the request has finished.
fun handleReadDataItemsState(connDev: CoolerConnection) {
    // The cast here throws unless the active request is a ReadDataItemRequest, so this handler
    // must only be entered while such a request is active.
    val state = (connDev.activeRequest as ReadDataItemRequest).state
    // The state is set to Stopped before the setup below, so the recursive call at the end of this
    // branch goes straight into the sending branch with the item list already built.
    if (state == RequestState.Queued.Instance) {
        (connDev.activeRequest as ReadDataItemRequest).state =
            RequestState.Stopped.Instance
        // Without request state there is no register map to read from. The product checks only
        // choose which error to report, and the connection is handled with true in every case
        // before returning.
        if (connDev.requestState == null) {
            // The id check comes first, so the revision is only tested when the product id is
            // supported.
            if (connDev.hasProduct() && connDev.product.productId == ScsProduct.ProductId.PRODUCT_ID_NOT_SUPPORTED) {
                val context: Context? = connDev.contextRef.get()
                CoolerConnectionHelper.reportException(
                    connDev,
                    ScsException(
                        38,
                        String.format(
                            context?.getString(
                                ResourceIds.conn_error_str_pi_not_supported
                            ) ?: "", connDev.product.productIdValue
                        )
                    )
                )
            } else if (connDev.hasProduct() && connDev.product.productRevision == ScsProduct.ProductRevision.PRODUCT_REVISION_NOT_SUPPORTED) {
                val context: Context? = connDev.contextRef.get()
                CoolerConnectionHelper.reportException(
                    connDev,
                    ScsException(
                        39,
                        String.format(
                            context?.getString(
                                ResourceIds.conn_error_str_pr_not_supported
                            ) ?: "", connDev.product.productRevisionValue
                        )
                    )
                )
            }
            CoolerConnectionHelper.handleConnection(connDev, true)
            return
        }
        // For store hours the item list is rebuilt from the time-based registers: perishablemode
        // first, then up to four register ids per day, leaving out null ones. With no time-based
        // registers, the request keeps whatever data items it already had.
        if ((connDev.activeRequest is SCSReadStoreHoursRequest)) {
            val uuids: MutableList<String> = ArrayList()
            val timeBasedRegisters = connDev.requestState?.timeBasedRegisters
            if (timeBasedRegisters != null && !timeBasedRegisters.isEmpty()) {
                connDev.requestState?.registers?.get(
                    "perishablemode"
                )?.id?.let { uuids.add(it) }
                for (parameter in connDev.requestState?.timeBasedRegisters?.values ?: emptyList()) {
                    parameter.readRegister?.id?.let { uuids.add(it) }
                    parameter.writeRegister?.id?.let { uuids.add(it) }
                    parameter.statusRegister?.id?.let { uuids.add(it) }
                    parameter.limitRegister?.id?.let { uuids.add(it) }
                }
                (connDev.activeRequest as ReadStoreHoursRequest).setDataItems(uuids)
            }
        }
        val readRequest = connDev.activeRequest as SCSReadDataItemsRequest
        // Items are only built for a per-item read; a prebuilt request carries its own bytes and
        // adds nothing to responseData here.
        if (readRequest.prebuiltRequest.isBlank()) {
            val items: List<String> = readRequest.dataItems ?: emptyList()
            for (item in items) {
                // Ids missing from the register map are skipped without any report.
                val register = connDev.requestState?.registers?.get(item) ?: continue
                // A disabled register is still read when the connection is busy or the request
                // allows data item reads. It is skipped only when it is disabled, the connection
                // is not busy and reads are not allowed.
                if (!register.isEnabled && !connDev.isBusy && connDev.activeRequest?.allowDataItemReads() != true) continue
                // Type ids are upper-cased with Locale.ROOT, so "sensor" and "Sensor" match on any
                // device locale. Sensor registers become bitmask items and all others become
                // scaled items.
                if (register.registerType?.typeId?.uppercase(Locale.ROOT) == "SENSOR") {
                    (connDev.activeRequest as ReadDataItemRequest).responseData.add(
                        BitmaskDataItem(register)
                    )
                } else {
                    (connDev.activeRequest as ReadDataItemRequest).responseData.add(
                        ScaledDataItem(register)
                    )
                }
            }
        }
        handleReadDataItemsState(connDev)
    } else if (state == RequestState.Stopped.Instance) {
        val itemsRequest2 = connDev.activeRequest as ReadDataItemRequest
        val writeRequest = itemsRequest2.prebuiltRequest
        // On the prebuilt path the state becomes Done before the bytes go out, so the reply is
        // handled by the Done branch on a later call; nothing here re-enters the handler.
        if (!writeRequest.isBlank()) {
            itemsRequest2.state = RequestState.Done.Instance
            CoolerConnectionHelper.readRxCharacteristic(
                connDev,
                itemsRequest2.bleInterface,
                ByteUtils.hexToBytes(writeRequest)
            )
        } else {
            // An empty item list goes straight to the closing steps instead of indexing into it.
            if (itemsRequest2.responseData.isEmpty()) {
                itemsRequest2.state = RequestState.ErrorState.Instance
                handleReadDataItemsState(connDev)
                return
            }
            // progress is the index of the next item. The Done branch leaves this loop once
            // progress reaches the list size, and Running resets it to 0. With three items,
            // indices 0, 1 and 2 are sent; after the third reply progress is 3 and the loop ends.
            itemsRequest2.response = itemsRequest2.responseData[itemsRequest2.progress]
            itemsRequest2.progress++
            itemsRequest2.state = RequestState.Done.Instance
            val response = itemsRequest2.response
            if (response != null) {
                // The item's address and first value go to readDiagnosticData. This branch does
                // not re-enter, so the Done step runs on a later call.
                CoolerConnectionHelper.readDiagnosticData(
                    connDev,
                    response.address,
                    response.firstValue
                )
                Timber.Forest.e("Item: %s", response.dataItemId)
            }
        }
    } else if (state == RequestState.Done.Instance) {
        // The cast is nullable, and isNullOrBlank treats a missing request as a per-item read.
        val itemsRequest = connDev.activeRequest as ReadDataItemRequest?
        val response = itemsRequest?.let {
            CoolerConnectionHelper.selectTxCharacteristic(
                connDev,
                it.bleInterface
            )
        }?.let { CoolerConnectionHelper.getCharacteristicValue(connDev, it) }
        if (itemsRequest?.prebuiltRequest.isNullOrBlank()) {
            val c: Int
            // Replies shorter than six bytes set neither a value nor an error, yet the data is
            // still stored and progress has already moved on. The 16-bit value comes from bytes 4
            // and 5.
            if (response != null && response.size >= 6) {
                c = ByteUtils.readInt16LE(response, 4)
                // A first byte of 0x17 makes the value an error code. getOrNull maps it to an
                // ErrorCode name, and a value outside the enum, such as -1, is kept as the text
                // "-1".
                if (response.get(0) == 0x17.toByte()) {
                    val errorName = ErrorCode.values().getOrNull(c)?.name ?: c.toString()
                    itemsRequest?.response?.setErrorCode(errorName)
                    Timber.Forest.e(
                        "Item: %s error: %s",
                        itemsRequest?.response?.dataItemId,
                        errorName
                    )
                } else {
                    // Otherwise the number is stored both as the raw value and as its text, so 300
                    // becomes "300".
                    itemsRequest?.response?.setRawValue(c)
                    itemsRequest?.response?.setValueText(c.toString())
                    Timber.Forest.e("Item: %s value: %s", itemsRequest?.response?.dataItemId, c)
                }
            }
            itemsRequest?.response?.setData(response)
            // Once every item has had a reply, ErrorState starts the closing steps; until then
            // Stopped sends the next item.
            if (itemsRequest != null) itemsRequest.state =
                if (itemsRequest.progress >= itemsRequest.responseData.size) RequestState.ErrorState.Instance else RequestState.Stopped.Instance
        } else {
            // A prebuilt reply is kept as hex text in requestName, or null if nothing was read. It
            // skips straight to Running, so lastErrorCode is not refreshed for it.
            itemsRequest?.requestName =
                if (response != null) ByteUtils.toHex(response) else null
            itemsRequest?.state = RequestState.Running.Instance
        }
        handleReadDataItemsState(connDev)
    } else if (state == RequestState.ErrorState.Instance) {
        (connDev.activeRequest as ReadDataItemRequest).state = RequestState.Waiting.Instance
        // The command is sent after the state moves to Waiting, and the handler is not re-entered
        // here, so Waiting runs on a later call.
        connDev.sendCommand(2, null)
    } else if (state == RequestState.Waiting.Instance) {
        (connDev.activeRequest as ReadDataItemRequest).state = RequestState.Running.Instance
        // lastErrorCode changes only when the event value starts with 0x02; otherwise it keeps the
        // value from earlier reads.
        val lastError: ByteArray? = connDev.eventCharacteristic?.let {
            CoolerConnectionHelper.getCharacteristicValue(connDev, it)
        }

        if (lastError != null && lastError.get(0) == 0x02.toByte()) connDev.lastErrorCode =
            lastError.get(1)

        handleReadDataItemsState(connDev)
    } else if (state == RequestState.Running.Instance) {
        (connDev.activeRequest as ReadDataItemRequest).progress = 0
        // The status is set to complete before any callback is built, and set again on the
        // non-track path at the end.
        connDev.requestStatus =
            SCSRequestStatus.FINISHED_COMPLETE_DOWNLOAD
        // The error byte is copied into a local, so the posted callbacks see its value at this
        // moment.
        val lastError: Byte = connDev.lastErrorCode
        if (connDev.coolerCallback != null) {
            val itemsRequest = connDev.activeRequest as ReadDataItemRequest
            if (connDev.activeRequest is SCSReadStoreHoursRequest) {
                val storeHours: MutableList<SCSStoreHours> = ArrayList(7)

                // Each reply is routed by its weekday to that day's time-based parameter and
                // stored according to which of the day's four registers it came from.
                for (item in (connDev.activeRequest as ReadDataItemRequest).responseData) {
                    val responseItem = item as ScaledDataItem

                    val id: String = responseItem.dataItemId

                    var weekdayIndex = -1

                    // Ids are matched by the weekday after their two leading characters, as
                    // ControllerDefinition reads them ("stmondayopenhour" is Monday). Items
                    // without one, such as perishablemode, keep -1 and are ignored.
                    if (id.startsWith("monday", 2)) {
                        weekdayIndex = Weekday.MONDAY.dayNumber
                    } else if (id.startsWith("tuesday", 2)) {
                        weekdayIndex = Weekday.TUESDAY.dayNumber
                    } else if (id.startsWith("wednesday", 2)) {
                        weekdayIndex = Weekday.WEDNESDAY.dayNumber
                    } else if (id.startsWith("thursday", 2)) {
                        weekdayIndex = Weekday.THURSDAY.dayNumber
                    } else if (id.startsWith("friday", 2)) {
                        weekdayIndex = Weekday.FRIDAY.dayNumber
                    } else if (id.startsWith("saturday", 2)) {
                        weekdayIndex = Weekday.SATURDAY.dayNumber
                    } else if (id.startsWith("sunday", 2)) {
                        weekdayIndex = Weekday.SUNDAY.dayNumber
                    }

                    if (weekdayIndex != -1) {
                        // timeBasedRegisters is looked up by the weekday's dayNumber, so its keys
                        // must follow the same numbering.
                        val parameter = connDev.requestState?.timeBasedRegisters?.get(weekdayIndex)

                        // The read register's value is kept as minimum, the write register's as
                        // maximum, the status register's as scale and the limit register's as
                        // increment. An id matching none of them is dropped.
                        if (id == parameter?.readRegister?.id) {
                            parameter.setMinimum(responseItem.displayValue.toFloat())
                        } else if (id == parameter?.writeRegister?.id) {
                            parameter.setMaximum(responseItem.displayValue.toFloat())
                        } else if (id == parameter?.statusRegister?.id) {
                            parameter.setScale(responseItem.displayValue.toFloat())
                        } else if (id == parameter?.limitRegister?.id) {
                            parameter.setIncrement(responseItem.displayValue.toFloat())
                        }
                    }
                }

                for (parameter in connDev.requestState?.timeBasedRegisters?.values ?: emptyList()) {
                    val readRegister = parameter.readRegister
                    val writeRegister = parameter.writeRegister
                    val statusRegister = parameter.statusRegister
                    val limitRegister = parameter.limitRegister

                    // Days without all four registers are left out.
                    if (readRegister == null || writeRegister == null || statusRegister == null || limitRegister == null) {
                        continue
                    }

                    // Weekday.getValues() is indexed with index - 1, so parameter indexes are
                    // 1-based: index 1 names the first entry.
                    val index = parameter.index
                    val weekday = Weekday.getValues()[parameter.index - 1].name
                    val minimum = parameter.minimum
                    val maximum = parameter.maximum
                    // The scale slot, filled from the status register, is passed to DayHours as
                    // increment. The increment slot, filled from the limit register, is passed as
                    // interval.
                    val increment = parameter.scale
                    val interval = parameter.increment

                    // Only the first mapping of each register gives the bounds, rounded to whole
                    // numbers. For example, 32.6 becomes 33, and 32.5 also becomes 33 because
                    // roundToInt rounds ties up.
                    val minGetFahrenheit: Int =
                        readRegister.mappings[0].minValue.roundToInt()
                    val maxGetFahrenheit: Int =
                        readRegister.mappings[0].maxValue.roundToInt()
                    val minSetFahrenheit: Int =
                        writeRegister.mappings[0].minValue.roundToInt()
                    val maxSetFahrenheit: Int =
                        writeRegister.mappings[0].maxValue.roundToInt()
                    val minIncFahrenheit: Int =
                        statusRegister.mappings[0].minValue.roundToInt()
                    val maxIncFahrenheit: Int =
                        statusRegister.mappings[0].maxValue.roundToInt()
                    val minIntFahrenheit: Int =
                        limitRegister.mappings[0].minValue.roundToInt()
                    val maxIntFahrenheit: Int =
                        limitRegister.mappings[0].maxValue.roundToInt()

                    storeHours.add(
                        DayHours(
                            index,
                            weekday,
                            minimum,
                            maximum,
                            increment,
                            interval,
                            true,
                            minGetFahrenheit,
                            maxGetFahrenheit,
                            minSetFahrenheit,
                            maxSetFahrenheit,
                            minIncFahrenheit,
                            maxIncFahrenheit,
                            minIntFahrenheit,
                            maxIntFahrenheit
                        )
                    )
                }

                // Days are sorted by ascending dayIndex, so the list order does not depend on map
                // iteration.
                val comparator =
                    Comparator { a: SCSStoreHours, b: SCSStoreHours -> a.dayIndex - b.dayIndex }
                storeHours.sortWith(comparator)

                // Delivery is posted to mainHandler, and the callback type is checked when the
                // post runs. A callback of neither store-hours type receives nothing.
                connDev.mainHandler.post {
                    if (connDev.coolerCallback is SCSTrackCoolerCallback) {
                        val responseDataCallback =
                            connDev.coolerCallback as SCSTrackCoolerCallback
                        responseDataCallback.onGetStoreHoursRetrieved(
                            connDev.scsCoolerName(),
                            storeHours
                        )
                    } else if (connDev.coolerCallback is SCSCoolerStoreHoursCallback) {
                        val responseDataCallback =
                            connDev.coolerCallback as SCSCoolerStoreHoursCallback
                        responseDataCallback.onSCSGetStoreHoursRequestComplete(
                            connDev.scsCoolerName(),
                            storeHours
                        )
                    }
                }
            } else if (itemsRequest.prebuiltRequest.isBlank()) {
                // Responses are keyed by dataItemId, so for a duplicate id only the last item is
                // kept.
                val responseData: MutableMap<String, SCSDataItemResponse> =
                    ConcurrentHashMap()

                for (item in (connDev.activeRequest as ReadDataItemRequest).responseData) {
                    if (item is ScaledDataItem) {
                        val id = item.dataItemId
                        val idString = item.register.id
                        val title = item.register.title
                        val rawValue = item.rawValue
                        val rawUnits = item.units
                        val displayValue = item.displayValue
                        val scale = item.scale
                        val precision = item.precision
                        val namedValues = item.namedValues
                        val upperLimit = item.maxValue
                        val lowerLimit = item.minValue

                        responseData[id] = ParameterResponse(
                            idString,
                            title,
                            rawValue,
                            rawUnits,
                            displayValue,
                            scale,
                            precision,
                            namedValues,
                            true,
                            lowerLimit,
                            upperLimit
                        )
                    } else {
                        val bitmaskDataItem = item as BitmaskDataItem

                        // Only registers whose type defines peripheralPresentTest report presence
                        // and the bit state; others get false for both.
                        if (bitmaskDataItem.register.registerType?.peripheralPresentTest != null) responseData[bitmaskDataItem.dataItemId] =
                            PeripheralResponse(
                                bitmaskDataItem.rawValue,
                                bitmaskDataItem.units,
                                bitmaskDataItem.displayValue,
                                true,
                                bitmaskDataItem.isBitSet
                            ) else responseData[item.dataItemId] = PeripheralResponse(
                            item.rawValue,
                            item.units,
                            item.displayValue, false, false
                        )
                    }
                }

                connDev.mainHandler.post {
                    if (connDev.coolerCallback is SCSCoolerDataItemsCallback) {
                        val callback =
                            connDev.coolerCallback as SCSCoolerDataItemsCallback
                        // The same captured error byte is passed both as a number and through
                        // getAlarmStatusName.
                        callback.onSCSCoolerDataItemsRequestComplete(
                            connDev.deviceLabel,
                            lastError.toInt(),
                            CoolerConnectionHelper.getAlarmStatusName(
                                connDev,
                                lastError.toInt()
                            ),
                            responseData
                        )
                    }
                }
            } else {
                connDev.mainHandler.post {
                    if (connDev.coolerCallback is SCSCoolerDataItemsCallback) {
                        val callback =
                            connDev.coolerCallback as SCSCoolerDataItemsCallback
                        // For a prebuilt request, only the hex reply text stored by the Done
                        // branch is delivered.
                        callback.onSCSCoolerDataItemsPrebuiltRequestComplete(
                            connDev.deviceLabel,
                            itemsRequest.requestName
                        )
                    }
                }
            }
        }
        (connDev.activeRequest as ReadDataItemRequest).state = RequestState.Running.Instance

        // If a track request is waiting for store hours, control passes to TrackStateHandler
        // instead of finishing the connection here.
        if (connDev.hasTrackRequest() && connDev.trackRequest.state == DeviceState.ReadStoreHoursCallback
        ) TrackStateHandler.processState(connDev, null) else {
            connDev.requestStatus =
                SCSRequestStatus.FINISHED_COMPLETE_DOWNLOAD
            CoolerConnectionHelper.handleConnection(connDev, false)
        }
    }
}
