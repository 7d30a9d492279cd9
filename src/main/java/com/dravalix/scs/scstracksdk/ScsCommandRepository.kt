/*
 * Keeps a local store of device setting commands filled and answers lookups against it.
 * authenticate either seeds the store from a built-in table of command maps or pulls changed maps
 * from the cloud store page by page. Both paths turn each map into one SettingEntry per product
 * code through parseCommands before insertCommands stores them. After a cloud pull,
 * syncScsCommandIds compares the base objectIds held locally with the ids the cloud lists and
 * passes each one the cloud lacks to the command store. submitReading, uploadScan and sendCommand
 * each take a set of entries from the store, keep those whose models hold eCode, then add entries
 * for each name in a JSON array of names, skipping any that compareFields finds equal to one
 * already kept. Store calls report through Result, and a Failure from one ends the calling method
 * with that Failure.
 */
package com.dravalix.scs.scstracksdk

import cloud.zalrilor.ApiException
// The command store and the device calls under the names this repository gives them.
import com.dravalix.scs.scstracksdk.ScsCommandDao2 as ScsCommandDao
import com.dravalix.scs.scstracksdk.ScsDeviceApi as TemperatureRepository
import java.time.LocalDateTime
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException

/**
 * The code below reads remoteDataStore and localDataStore from AbstractTrackSdk and casts them to
 * EntityStore and ScsCommandDao at each use, so the base class must hand back those types or every
 * such call throws ClassCastException. local is fixed at construction and decides, on every
 * authenticate call, whether the built-in table or the cloud is used.
 */
class ScsCommandRepository(
    cloudStore: EntityStore,
    cache: ScsCommandDao,
    types: Scst_TrackAppTypes,
    private val local: Boolean
) :  AbstractTrackSdk(cloudStore,cache), TemperatureRepository {

    /**
     * Runs once at construction, so the types passed in reach setAppType before any method below
     * can run; the cloud requests later read appType.
     */
    init {
        setAppType(types)
    }

    /**
     * Seeds the command store from the table below instead of the cloud and returns the count
     * taken from what insertCommands hands back. Each run mints new objectIds, so entries from one
     * run share no id with entries from another. Exceptions other than ApiException, such as those
     * parseCommands can throw, are not caught here and reach the caller of authenticate.
     */
    private suspend fun loadLocalSCSCommands(): Result<Int> {
        return try {
            // Logs which thread runs this; nothing in the repository switches dispatcher itself,
            // so this shows where the caller launched it.
            timber.log.Timber.Forest.i("LOOKUP: loadLocalSCSCommands on: %s",Thread.currentThread().name)

            (localDataStore as ScsCommandDao).getAllCommands()

            // Holds 69 maps in the shape buildCommandMap gives, the same shape parseCommands reads
            // from cloud records. They fall into groupName blocks: lightingModeOn,
            // lightingModeAuto and lightingModeOff with 19 maps each, then single maps or small
            // sets for forced open and close, the perishable modes and store hours. A map naming
            // both 1_1 and 1_2 becomes two entries, so the 69 maps yield 94 entries. fwVerFrom -1
            // with fwVerTo 9999 is the same pair parseCommands falls back to when a map has no
            // range.
            val LocalSCSCommands = arrayListOf<HashMap<String, Any?>>().apply {
                // Each objectId is LOCAL- followed by a random UUID. A UUID holds hyphens but no
                // underscore, so the first underscore in a generated id such as LOCAL-<uuid>_1_2
                // is the one parseCommands adds, which keeps the prefix cut used in
                // syncScsCommandIds working on these ids as well.
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "marketingmode",
                    groupName = "lightingModeOn",
                    value = "0",
                    read = "03f2320200000000000000000000000000000000",
                    write = "06f2320200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                // In lightingModeOn and lightingModeAuto the normal-mode channel a, b and c maps
                // apply to both product codes over every version and carry an empty read text, so
                // only their write text is set and access is w.
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatenormalmodechannela",
                    groupName = "lightingModeOn",
                    value = "100",
                    read = "",
                    write = "06da320264000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatenormalmodechannelb",
                    groupName = "lightingModeOn",
                    value = "100",
                    read = "",
                    write = "06dc320264000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatenormalmodechannelc",
                    groupName = "lightingModeOn",
                    value = "100",
                    read = "",
                    write = "06de320264000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                // Channel d is split in three in each lighting group: 1_1 over 1616 to 1621, 1_1
                // over 1625 to 1638, and 1_2 over any version. The three carry the same value and
                // texts and differ only in product code and version range; no map here names 1622
                // to 1624 for 1_1.
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1616, fwVerTo = 1621,
                    name = "lightstatenormalmodechanneld",
                    groupName = "lightingModeOn",
                    value = "100",
                    read = "",
                    write = "06de330264000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1625, fwVerTo = 1638,
                    name = "lightstatenormalmodechanneld",
                    groupName = "lightingModeOn",
                    value = "100",
                    read = "",
                    write = "06de330264000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatenormalmodechanneld",
                    groupName = "lightingModeOn",
                    value = "100",
                    read = "",
                    write = "06de330264000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                // Channel e follows the same three-way split as channel d, with value 1 in the
                // normal-mode maps of this group and of lightingModeAuto.
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1616, fwVerTo = 1621,
                    name = "lightstatenormalmodechannele",
                    groupName = "lightingModeOn",
                    value = "1",
                    read = "",
                    write = "06e0330201000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1625, fwVerTo = 1638,
                    name = "lightstatenormalmodechannele",
                    groupName = "lightingModeOn",
                    value = "1",
                    read = "",
                    write = "06e0330201000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatenormalmodechannele",
                    groupName = "lightingModeOn",
                    value = "1",
                    read = "",
                    write = "06e0330201000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                // The standby maps for channels a to e carry value 0 in all three lighting groups,
                // have an empty read text and access w, and use the same write texts in every
                // group.
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatestandbymodechannela",
                    groupName = "lightingModeOn",
                    value = "0",
                    read = "",
                    write = "06e0320200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatestandbymodechannelb",
                    groupName = "lightingModeOn",
                    value = "0",
                    read = "",
                    write = "06e2320200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatestandbymodechannelc",
                    groupName = "lightingModeOn",
                    value = "0",
                    read = "",
                    write = "06e4320200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1616, fwVerTo = 1621,
                    name = "lightstatestandbymodechanneld",
                    groupName = "lightingModeOn",
                    value = "0",
                    read = "",
                    write = "06ee330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1625, fwVerTo = 1638,
                    name = "lightstatestandbymodechanneld",
                    groupName = "lightingModeOn",
                    value = "0",
                    read = "",
                    write = "06ee330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatestandbymodechanneld",
                    groupName = "lightingModeOn",
                    value = "0",
                    read = "",
                    write = "06ee330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1616, fwVerTo = 1621,
                    name = "lightstatestandbymodechannele",
                    groupName = "lightingModeOn",
                    value = "0",
                    read = "",
                    write = "06f0330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1625, fwVerTo = 1638,
                    name = "lightstatestandbymodechannele",
                    groupName = "lightingModeOn",
                    value = "0",
                    read = "",
                    write = "06f0330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatestandbymodechannele",
                    groupName = "lightingModeOn",
                    value = "0",
                    read = "",
                    write = "06f0330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                // lightingModeAuto repeats the 19 maps of lightingModeOn entry for entry except
                // marketingmode, whose value and write text differ while its read text stays the
                // same; the channel maps keep identical values and write texts.
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "marketingmode",
                    groupName = "lightingModeAuto",
                    value = "32001",
                    read = "03f2320200000000000000000000000000000000",
                    write = "06f23202017d0000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatenormalmodechannela",
                    groupName = "lightingModeAuto",
                    value = "100",
                    read = "",
                    write = "06da320264000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatenormalmodechannelb",
                    groupName = "lightingModeAuto",
                    value = "100",
                    read = "",
                    write = "06dc320264000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatenormalmodechannelc",
                    groupName = "lightingModeAuto",
                    value = "100",
                    read = "",
                    write = "06de320264000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1616, fwVerTo = 1621,
                    name = "lightstatenormalmodechanneld",
                    groupName = "lightingModeAuto",
                    value = "100",
                    read = "",
                    write = "06de330264000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1625, fwVerTo = 1638,
                    name = "lightstatenormalmodechanneld",
                    groupName = "lightingModeAuto",
                    value = "100",
                    read = "",
                    write = "06de330264000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatenormalmodechanneld",
                    groupName = "lightingModeAuto",
                    value = "100",
                    read = "",
                    write = "06de330264000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1616, fwVerTo = 1621,
                    name = "lightstatenormalmodechannele",
                    groupName = "lightingModeAuto",
                    value = "1",
                    read = "",
                    write = "06e0330201000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1625, fwVerTo = 1638,
                    name = "lightstatenormalmodechannele",
                    groupName = "lightingModeAuto",
                    value = "1",
                    read = "",
                    write = "06e0330201000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatenormalmodechannele",
                    groupName = "lightingModeAuto",
                    value = "1",
                    read = "",
                    write = "06e0330201000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatestandbymodechannela",
                    groupName = "lightingModeAuto",
                    value = "0",
                    read = "",
                    write = "06e0320200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatestandbymodechannelb",
                    groupName = "lightingModeAuto",
                    value = "0",
                    read = "",
                    write = "06e2320200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatestandbymodechannelc",
                    groupName = "lightingModeAuto",
                    value = "0",
                    read = "",
                    write = "06e4320200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1616, fwVerTo = 1621,
                    name = "lightstatestandbymodechanneld",
                    groupName = "lightingModeAuto",
                    value = "0",
                    read = "",
                    write = "06ee330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1625, fwVerTo = 1638,
                    name = "lightstatestandbymodechanneld",
                    groupName = "lightingModeAuto",
                    value = "0",
                    read = "",
                    write = "06ee330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatestandbymodechanneld",
                    groupName = "lightingModeAuto",
                    value = "0",
                    read = "",
                    write = "06ee330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1616, fwVerTo = 1621,
                    name = "lightstatestandbymodechannele",
                    groupName = "lightingModeAuto",
                    value = "0",
                    read = "",
                    write = "06f0330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1625, fwVerTo = 1638,
                    name = "lightstatestandbymodechannele",
                    groupName = "lightingModeAuto",
                    value = "0",
                    read = "",
                    write = "06f0330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatestandbymodechannele",
                    groupName = "lightingModeAuto",
                    value = "0",
                    read = "",
                    write = "06f0330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                // lightingModeOff uses the same names and version split; its marketingmode map
                // matches the lightingModeOn one, its normal-mode channel maps have value 0, gain
                // a read text and access rw, and its standby maps match the other two groups.
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "marketingmode",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "03f2320200000000000000000000000000000000",
                    write = "06f2320200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatenormalmodechannela",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "03da320200000000000000000000000000000000",
                    write = "06da320200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatenormalmodechannelb",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "03dc320200000000000000000000000000000000",
                    write = "06dc320200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatenormalmodechannelc",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "03de320200000000000000000000000000000000",
                    write = "06de320200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1616, fwVerTo = 1621,
                    name = "lightstatenormalmodechanneld",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "03de330200000000000000000000000000000000",
                    write = "06de330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1625, fwVerTo = 1638,
                    name = "lightstatenormalmodechanneld",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "03de330200000000000000000000000000000000",
                    write = "06de330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatenormalmodechanneld",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "03de330200000000000000000000000000000000",
                    write = "06de330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1616, fwVerTo = 1621,
                    name = "lightstatenormalmodechannele",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "03e0330200000000000000000000000000000000",
                    write = "06e0330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1625, fwVerTo = 1638,
                    name = "lightstatenormalmodechannele",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "03e0330200000000000000000000000000000000",
                    write = "06e0330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatenormalmodechannele",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "03e0330200000000000000000000000000000000",
                    write = "06e0330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatestandbymodechannela",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "",
                    write = "06e0320200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatestandbymodechannelb",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "",
                    write = "06e2320200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatestandbymodechannelc",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "",
                    write = "06e4320200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1616, fwVerTo = 1621,
                    name = "lightstatestandbymodechanneld",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "",
                    write = "06ee330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1625, fwVerTo = 1638,
                    name = "lightstatestandbymodechanneld",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "",
                    write = "06ee330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatestandbymodechanneld",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "",
                    write = "06ee330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1616, fwVerTo = 1621,
                    name = "lightstatestandbymodechannele",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "",
                    write = "06f0330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1625, fwVerTo = 1638,
                    name = "lightstatestandbymodechannele",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "",
                    write = "06f0330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "lightstatestandbymodechannele",
                    groupName = "lightingModeOff",
                    value = "0",
                    read = "",
                    write = "06f0330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                // The two setsmstate maps are the only entries in lightingForceClose and
                // lightingForceOpen; they differ in value, 4 against 1, and in write text, and
                // apply to both codes over every version.
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "setsmstate",
                    groupName = "lightingForceClose",
                    value = "4",
                    read = "",
                    write = "0614380204000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "setsmstate",
                    groupName = "lightingForceOpen",
                    value = "1",
                    read = "",
                    write = "0614380201000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "w"
                ))
                // perishableModeOn covers both codes over every version, while perishableModeOn1
                // and perishableModeOn2 exist only for 1_1 from 1625 to 1638 and for 1_2 over any
                // version. The On1 and On2 maps below carry the same read and write texts as this
                // one and differ from it only in value and group.
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "perishablemode",
                    groupName = "perishableModeOn",
                    value = "32000",
                    read = "03f0320200000000000000000000000000000000",
                    write = "06f03202007d0000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1625, fwVerTo = 1638,
                    name = "perishablemode",
                    groupName = "perishableModeOn1",
                    value = "1",
                    read = "03f0320200000000000000000000000000000000",
                    write = "06f03202007d0000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "perishablemode",
                    groupName = "perishableModeOn1",
                    value = "1",
                    read = "03f0320200000000000000000000000000000000",
                    write = "06f03202007d0000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1625, fwVerTo = 1638,
                    name = "perishablemode",
                    groupName = "perishableModeOn2",
                    value = "2",
                    read = "03f0320200000000000000000000000000000000",
                    write = "06f03202007d0000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "perishablemode",
                    groupName = "perishableModeOn2",
                    value = "2",
                    read = "03f0320200000000000000000000000000000000",
                    write = "06f03202007d0000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                // perishableModeOff shares its read text with the perishable On maps but has its
                // own value and write text.
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1", "1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "perishablemode",
                    groupName = "perishableModeOff",
                    value = "32001",
                    read = "03f0320200000000000000000000000000000000",
                    write = "06f03202017d0000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                // The store-hours maps limit 1_1 to versions 1580 to 1638, a wider window than the
                // lighting maps use, and leave 1_2 open; storeHoursOff and storeHoursOn differ in
                // value and write text only.
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1580, fwVerTo = 1638,
                    name = "timebasedstatemachine",
                    groupName = "storeHoursOff",
                    value = "0",
                    read = "037c330200000000000000000000000000000000",
                    write = "067c330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "timebasedstatemachine",
                    groupName = "storeHoursOff",
                    value = "0",
                    read = "037c330200000000000000000000000000000000",
                    write = "067c330200000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_1"),
                    fwVerFrom = 1580, fwVerTo = 1638,
                    name = "timebasedstatemachine",
                    groupName = "storeHoursOn",
                    value = "1",
                    read = "037c330200000000000000000000000000000000",
                    write = "067c330201000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))
                add(buildCommandMap(
                    objectId = String.format("LOCAL-%s",UUID.randomUUID().toString()),
                    productCodes = arrayListOf("1_2"),
                    fwVerFrom = -1, fwVerTo = 9999,
                    name = "timebasedstatemachine",
                    groupName = "storeHoursOn",
                    value = "1",
                    read = "037c330200000000000000000000000000000000",
                    write = "067c330201000000000000000000000000000000",
                    updatedAt = LocalDateTime.now(),
                    modelIds = arrayListOf("DefaultSCSModelParent"),
                    access = "rw"
                ))

            }

            // Flattens every map into its SettingEntry rows in table order; for the table above
            // this gives 94 entries. Any exception from parseCommands, such as one for a product
            // code without an underscore, leaves this method, since only ApiException is caught.
            val eScsCommands = arrayListOf<SettingEntry>().apply {
                for (cmd in LocalSCSCommands) {
                    addAll(parseCommands(cmd))
                }
            }

            // Stays 0 when no entries were built, so an empty list skips the store call and still
            // reports Success(0).
            var ScsCommandsUpdated = 0
            if (eScsCommands.isNotEmpty()) {
                // A store Failure returns at once with its throwable; on Success the count is the
                // size of what insertCommands returns, not the size of eScsCommands.
                when (val result = (localDataStore as ScsCommandDao).insertCommands(eScsCommands)) {
                    is Result.Failure -> return Result.Failure(result.throwable)
                    is Result.Success -> {
                        ScsCommandsUpdated = result.value.size
                    }
                }
            }

            timber.log.Timber.Forest.i("ScsCommandsUpdated: %s", ScsCommandsUpdated)
            Result.Success(ScsCommandsUpdated)
        } catch (ex: ApiException) {
            // Only ApiException is caught here, and any other exception leaves the function. Messages
            // containing "Invalid function" go to timber.log.Timber.a.b and all others to timber.log.Timber.a.d.
            if (ex.message?.contains("Invalid function") == true) {
                // Timber.w logs at warning priority and Timber.e, below, at error priority, each
                // with the exception's stack trace.
                timber.log.Timber.Forest.w(ex)
            } else {
                timber.log.Timber.Forest.e(ex)
            }
            // The ApiException itself travels back in the Failure, so callers of authenticate see
            // the cause after it has been logged.
            Result.Failure(ex)
        }
    }

    /**
     * Packs one table row into the key set parseCommands reads. Three keys are written here as
     * literals, objectId, interface and updatedAt, while parseCommands reads them through the
     * companion constants; renaming a constant without matching this map would make parseCommands
     * return no entries or throw for every local map.
     */
    private fun buildCommandMap(
        objectId: String,
        productCodes: ArrayList<String>,
        fwVerFrom: Int,
        fwVerTo: Int,
        name: String,
        groupName: String,
        value: String,
        read: String,
        write: String,
        updatedAt: LocalDateTime,
        modelIds: ArrayList<String>,
        access: String
    ): HashMap<String, Any?> = HashMap<String, Any?>().apply {
        put("objectId", objectId)
        put("productCodes", productCodes)
        put("fwVerFrom", fwVerFrom)
        put("fwVerTo", fwVerTo)
        // Every local command is tagged with interface diagnostic; cloud records bring their own
        // interface value, and parseCommands yields nothing for a record that has none.
        put("interface", "diagnostic")
        put("name", name)
        put("groupName", groupName)
        put("value", value)
        put("read", read)
        put("write", write)
        // Stored as a LocalDateTime so parseCommands takes it as it is and never goes down its
        // text-parsing branch for local maps.
        put("updatedAt", updatedAt)
        put("modelIds", modelIds)
        put("access", access)
    }

    /**
     * Returns the objectId of a cloud record, or an empty string when the key is missing or holds
     * a non-String, so one malformed record does not abort the id list built in syncScsCommandIds.
     */
    private fun extractObjectId(map: HashMap<String, Any?>): String {
        val raw = map[LOCAL_PROPERTY_OBJECT_ID]
        val v = if (raw is String) raw else null
        return v ?: ""
    }

    /**
     * Expands one command map into one SettingEntry per product code, suffixing objectId with an
     * underscore and the code. A map with productCodes [1_1, 1_2] and objectId A yields A_1_1 with
     * prefix 1 and suffix 1, and A_1_2 with prefix 1 and suffix 2; all other fields are the same
     * in both. A missing required field gives an early return, while a malformed product code, a
     * missing productCodes or modelIds list, or an unreadable updatedAt throws instead.
     */
    private fun parseCommands(map: HashMap<String, Any?>): List<SettingEntry> {

        val result = mutableListOf<SettingEntry>()

        // The cast throws when productCodes is absent or is not an ArrayList, for instance a List
        // of another kind; a list holding anything other than Strings becomes an empty list, so
        // the map yields no entries at all.
        val rawProductCodes = map["productCodes"] as ArrayList<*>
        val productCodes = if (rawProductCodes.all { it is String }) rawProductCodes.map { it as String } else emptyList()

        // Stops at the first product code whose map lacks a required field.
        productCodes.forEach { productCode ->

            val rawObjectId = map[LOCAL_PROPERTY_OBJECT_ID]
            // Every field is read from the same map on each pass, so a missing objectId,
            // interface, name, groupName or value ends the loop on its first pass and the method
            // returns an empty list.
            val objectId = if (rawObjectId is String) rawObjectId else return result

            // The suffix ties each row to its product code. syncScsCommandIds later cuts a stored
            // id at its first underscore to get back the objectId, which holds only while
            // objectIds carry no underscore of their own.
            val generatedObjectId = "${objectId}_${productCode}"

            val rawUpdatedAt = map[LOCAL_PROPERTY_UPDATED_AT]
            // as? String gives null for a missing key or a value of another type, and the Elvis
            // then returns from parseCommands itself, not just from the forEach lambda, because
            // forEach is inline.
            val eInterface = map[LOCAL_PROPERTY_INTERFACE] as? String ?: return result
            val name = map["name"] as? String ?: return result
            val group = map["groupName"] as? String ?: return result
            val value = map["value"] as? String ?: return result
            // A LocalDateTime is used as it is. Anything else goes through toString with its last
            // character dropped before parsing, so ISO date-time text ending in a Z offset letter
            // parses as a LocalDateTime; text that still is not ISO local date-time throws
            // DateTimeParseException, and an empty string throws in substring before parsing.
            val updatedAt = if (rawUpdatedAt is LocalDateTime) rawUpdatedAt else {
                val rawString = rawUpdatedAt?.toString()?.substring(0,rawUpdatedAt.toString().length-1)
                LocalDateTime.parse(rawString) ?: LocalDateTime.now()
            }
            // Product code 1_2 splits into prefix 1 and suffix 2 through the helpers at the end of
            // the class. The prefix runs first, so a code without an underscore throws there, and
            // a non-numeric part throws NumberFormatException in either helper.
            val producCodePrefix = parseCodePrefix(productCode)
            val productCodeSuffix = parseCodeSuffix(productCode)
            // as? Int takes only an Int, so a version held as Long or Double also falls back to -1
            // and 9999, the full range the local table writes out explicitly.
            val fwVerFrom = map["fwVerFrom"] as? Int  ?: -1
            val fwVerTo = map["fwVerTo"] as? Int ?: 9999
            // Absent read or write texts become empty strings, matching the write-only local maps
            // that set read to an empty string.
            val read = map["read"] as? String ?: ""
            val write = map["write"] as? String ?: ""
            // As with productCodes, a missing modelIds throws on this cast, while a list with a
            // non-String element is replaced by an empty list.
            val rawModelIds = map["modelIds"] as ArrayList<*>
            val modelIds = if (rawModelIds.all { it is String }) rawModelIds.map { it as String } else arrayListOf()
            // A record with no access value, or one that is not a String, defaults to rw.
            val access = map["access"] as? String ?: "rw"

            // Arguments go in the order of the SettingEntry constructor, with the derived objectId
            // and the two code numbers first.
            result.add(SettingEntry(generatedObjectId,producCodePrefix,productCodeSuffix,fwVerFrom,fwVerTo,eInterface, name, group, value, read, write, updatedAt, modelIds,access))
        }

        // Empty when the map had no product codes or lacked a required field.
        return result
    }

    /**
     * Pulls command records changed since the stamp the store hands back, stores their entries
     * page by page, then reconciles ids with syncScsCommandIds. The result adds the counts
     * insertCommands reported over all pages to the count syncScsCommandIds returned. A store
     * failure or a Failure from syncScsCommandIds returns at once, nothing here undoes pages
     * already stored, and an ApiException from a fetch is logged and returned as Failure.
     */
    private suspend fun refreshScsCommands(deviceId: CharArray, activationCode: String): Result<Int> {
        try {
            timber.log.Timber.Forest.i("LOOKUP: refreshScsCommands on: %s",Thread.currentThread().name)
            var scsCommandUpdated = 0
            // Set from syncScsCommandIds after paging; stays 0 when that step reports nothing.
            var scsCommandOrphanUpdated = 0
            // Holds only the most recent page once the loop ends, and the check after
            // syncScsCommandIds reads it.
            var scsCommandMaps = emptyList<HashMap<String, Any?>>()

            // There is no page offset: each pass asks the store for a fresh stamp and fetches
            // records updated after it. Moving forward depends on that stamp advancing once a page
            // has been stored; if it stays put, the same full page would be fetched again on every
            // pass.
            while (true) {
                // A Failure here ends the whole refresh, also on later passes after earlier pages
                // were stored.
                val lud =
                    when (val result = (localDataStore as ScsCommandDao).clearCommands()) {
                        is Result.Failure -> return Result.Failure(result.throwable)
                        is Result.Success -> result.value
                    }

                // Formatted with the base class formatter; the text goes into the query condition
                // below, which asks for records with updatedAt strictly greater than it, so a
                // record stamped exactly at this value is not fetched.
                val rud = lud.format(defaultParseDateTimeFormatter)

                val st = System.currentTimeMillis()
                // One cloud call per pass. An ApiException from it jumps straight to the catch at
                // the end, skipping any later pages and syncScsCommandIds.
                scsCommandMaps = (remoteDataStore as EntityStore).fetchCloudInfo(
                    hashMapOf<String, Any>().apply {
                        put("opName", "getScsCommands3")
                        put("activationCode",activationCode)
                        put("deviceId", deviceId.concatToString())
                        put("appType", appType.toString())
                        // Caps the page size; the exit test at the end of the loop compares the
                        // returned count with this same value.
                        put("query.limit", defaultQueryLimit)
                        // Hand-built JSON text with the stamp inserted as it is, so the formatted
                        // stamp must not contain double quotes or backslashes, which would break
                        // the condition's JSON.
                        put("query.condition", """[{"name": "$LOCAL_PROPERTY_UPDATED_AT", "type": "date", "value": "$rud", "operator": "greaterThan"}]""")
                    }
                )
                // Logs the call time in milliseconds and the number of records in this page.
                timber.log.Timber.Forest.i("getCommands ElapsedTime: %s records: %s",System.currentTimeMillis()-st, scsCommandMaps.size)

                // Same flattening as the local path: each record becomes one entry per product
                // code, and records lacking a required field add nothing.
                val eScsCommands =
                    arrayListOf<SettingEntry>().apply {
                        for (cmd in scsCommandMaps) {
                            addAll(parseCommands(cmd))
                        }
                    }

                // Reset each pass so a page with no usable entries adds 0 and skips the store
                // call.
                var scsCommands = 0
                if (eScsCommands.isNotEmpty()) {
                    when (val result = (localDataStore as ScsCommandDao).insertCommands(eScsCommands)) {
                        is Result.Failure -> return Result.Failure(result.throwable)
                        is Result.Success -> {
                            scsCommands = result.value.size
                        }
                    }
                }

                // Running total across pages; the log line shows the total so far, not this page's
                // count.
                scsCommandUpdated += scsCommands
                timber.log.Timber.Forest.i("ScsCommandsUpdated: %s", scsCommandUpdated)

                // A short page ends paging. If the limit were 100 and 237 changed records were
                // waiting, passes return 100, 100 and 37 and stop; with exactly 200 waiting, a
                // third pass returns 0 and stops. A page longer than the limit also ends paging,
                // since the test is inequality.
                if (scsCommandMaps.size != defaultQueryLimit)
                    break
            }

            // Runs only after paging finishes; a Failure from it ends the refresh even though
            // pages were already stored, and its Success value feeds both the check below and the
            // returned total.
            when (
                val result = syncScsCommandIds(deviceId, activationCode)
            ) {
                is Result.Failure -> return Result.Failure(result.throwable)
                is Result.Success -> {
                    scsCommandOrphanUpdated = result.value
                }
            }

            // scsCommandMaps here is the final page fetched, so the test asks whether the last
            // pass returned records or the sync reported a nonzero count.
            if (scsCommandMaps.isNotEmpty() || scsCommandOrphanUpdated > 0)
                (localDataStore as ScsCommandDao).getPendingCommands()

            // For example, 237 entries stored over three pages and 2 reported by syncScsCommandIds
            // give Success(239).
            return Result.Success(scsCommandUpdated + scsCommandOrphanUpdated)

        } catch (ex: ApiException) {
            // Only ApiException is caught; a ClassCastException or a parse error from
            // parseCommands reaches the caller of authenticate.
            if (ex.message?.contains("Invalid function") == true) {
                timber.log.Timber.Forest.w(ex)
            } else {
                timber.log.Timber.Forest.e(ex)
            }
            return Result.Failure(ex)
        }
    }

    /**
     * Fetches the objectIds the cloud lists for this device and app type, reduces the stored ids
     * to their base objectIds, and hands each base id the cloud does not list to
     * findCommandsByObjectId, whose Success value becomes the reported count. With no such base
     * ids it reports 0.
     */
    private suspend fun syncScsCommandIds(deviceId: CharArray, activationCode: String): Result<Int> {
        // Declared outside the try so the catch can return the count reached before an
        // ApiException.
        var deletedCommands = 0
        try {
            // Unlike the paged command fetch, no query limit is set, and this single call supplies
            // the whole id list the comparison below uses.
            val ids = (remoteDataStore as EntityStore).fetchCloudInfo(
                hashMapOf<String, Any>().apply {
                    put("opName", "getScsCommandIds3")
                    put("activationCode", activationCode)
                    put("deviceId", deviceId.concatToString())
                    put("appType", appType.toString())
                }
            ).map {
                // A record without a String objectId maps to an empty string, which matches none
                // of the base ids below since those are filtered to be non-empty.
                extractObjectId(it)
            }

            // The Success value is the collection of stored ids compared below; a Failure returns
            // at once before any id is handed on.
            val localIds = when (val result = (localDataStore as ScsCommandDao).countCommands()) {
                is Result.Failure -> return Result.Failure(result.throwable)
                is Result.Success -> result.value
            }

            // Empty ids are dropped, then each id is cut before its first underscore and
            // duplicates removed, so A_1_1 and A_1_2 both become one A and are handled once. An id
            // with no underscore is kept whole.
            localIds.filter { it.isNotEmpty() }.map {
                if (it.indexOf("_") != -1)
                    it.substring(0,it.indexOf("_"))
                else it
            }.distinct().forEach {
                // If the cloud list is empty, every stored base id counts as absent and goes to
                // findCommandsByObjectId. ids is a List, so each check is a linear scan over it.
                if (!ids.contains(it)) {
                    // A Failure stops the loop partway and returns, so ids not yet reached are
                    // never handed to the store.
                    when(val result = (localDataStore as ScsCommandDao).findCommandsByObjectId(it)) {
                        is Result.Failure -> return Result.Failure(result.throwable)
                        is Result.Success -> deletedCommands = result.value
                    }
                }
            }

            timber.log.Timber.Forest.i("ScsCommandsDeleted: %s", deletedCommands)
            return Result.Success(deletedCommands)
        }
        catch (ex: ApiException) {
            if (ex.message?.contains("Invalid function") == true) {
                timber.log.Timber.Forest.w(ex)
            } else {
                timber.log.Timber.Forest.e(ex)
            }
            // On ApiException this still returns Success with the count reached so far.
            // refreshScsCommands then carries on instead of failing.
            return Result.Success(deletedCommands)
        }
    }

    /**
     * Looks up the stored entries for productId, keeps those whose models contain eCode, then adds
     * entries for each name in cmdsCsv, read as a JSON array of strings. With eCode X and cmdsCsv
     * ["G1"], entries A with models [X], B with [G1] and C with [G1] where C compares equal to A
     * under compareFields give [A, B]. Text that is not a JSON array leaves the eCode matches plus
     * anything added before the error, and the call still succeeds.
     */
    override suspend fun submitReading(productId: Int, eCode: String, cmdsCsv: String): Result<List<SettingEntry>> {
        return when (
            val result = (localDataStore as ScsCommandDao).findCommandsByProductId(productId)
        ) {
            is Result.Failure -> Result.Failure(result.throwable)
            is Result.Success -> {
                val commands: Collection<SettingEntry> = result.value
                val response = mutableListOf<SettingEntry>()
                // Entries matched by eCode go in without the equality check, so two equal entries
                // can both appear here; the check applies only to entries added by name.
                response.addAll(commands.filter { it.models.contains(eCode) })
                try {
                    // The text must be a JSON array such as ["G1","G2"]; plain comma-separated
                    // text throws JSONException, which the empty catch below swallows.
                    val groups = JSONArray(cmdsCsv)
                    for (i in 0 until groups.length()) {
                        val name = groups.getString(i)
                        // Result order follows the eCode matches first, then cmdsCsv order, then
                        // the store's order within each name.
                        commands.filter { it.models.contains(name) }.forEach { cmd ->
                            if (response.isEmpty() || response.firstOrNull { it.compareFields(cmd) == 0 } == null) {
                                response.add(cmd)
                            }
                        }
                    }
                }
                catch(ex: JSONException){
                    // do nothing.
                }
                catch (ex: Exception) {
                    // Any other exception is logged and likewise does not fail the call; the
                    // entries gathered up to that point are returned.
                    timber.log.Timber.Forest.e(ex)
                }
                // Success may hold an empty list when nothing matched eCode or any name.
                Result.Success(response)
            }
        }
    }

    /**
     * Same merging as submitReading, but the starting entries come from the collection
     * insertCommand returns for the revision and product ids, the name and newRevision passed in.
     */
    override suspend fun uploadScan(
        productRevision: Int,
        pid: Int,
        pidRevision: Int,
        eCode: String,
        cmdsCsv: String,
        name: String,
        newRevision: Int
    ): Result<List<SettingEntry>> {
        // The name parameter is used only in this store call.
        return when (
            val result = (localDataStore as ScsCommandDao).insertCommand(productRevision,pid,pidRevision,name,newRevision)
        ) {
            is Result.Failure -> Result.Failure(result.throwable)
            is Result.Success -> {
                val commands: Collection<SettingEntry> = result.value
                val response = mutableListOf<SettingEntry>()
                response.addAll(commands.filter { it.models.contains(eCode) })
                try {
                    val groups = JSONArray(cmdsCsv)
                    for (i in 0 until groups.length()) {
                        // This name shadows the name parameter inside the loop, so here it is the
                        // JSON array element; code added in this loop that needs the parameter
                        // must copy it to another local first.
                        val name = groups.getString(i)
                        commands.filter { it.models.contains(name) }.forEach { cmd ->
                            if (response.isEmpty() || response.firstOrNull { it.compareFields(cmd) == 0 } == null) {
                                response.add(cmd)
                            }
                        }
                    }
                }
                catch(ex: JSONException){
                    // do nothing.
                }
                catch (ex: Exception) {
                    timber.log.Timber.Forest.e(ex)
                }
                // Returns Success with the merged list even when cmdsCsv could not be read.
                Result.Success(response)
            }
        }
    }

    /**
     * Same merging as submitReading, with entries from findCommandsByFirmware for the three ids,
     * then arranged by groupName. groupBy keeps keys in the order each groupName first appears and
     * keeps entry order within a group, so entries in lightingModeOn then perishableModeOn give a
     * map with those two keys in that order.
     */
    override suspend fun sendCommand(
        productRevision: Int,
        pid: Int,
        pidRevision: Int,
        eCode: String,
        cmdsCsv: String
    ): Result<Map<String, List<SettingEntry>>> {
        return when (
            val result = (localDataStore as ScsCommandDao).findCommandsByFirmware(productRevision,pid,pidRevision)
        ) {
            is Result.Failure -> Result.Failure(result.throwable)
            is Result.Success -> {
                val commands: Collection<SettingEntry> = result.value
                val response = mutableListOf<SettingEntry>()
                response.addAll(commands.filter { it.models.contains(eCode) })
                try {
                    val groups = JSONArray(cmdsCsv)
                    for (i in 0 until groups.length()) {
                        val name = groups.getString(i)
                        commands.filter { it.models.contains(name) }.forEach { cmd ->
                            if (response.isEmpty() || response.firstOrNull { it.compareFields(cmd) == 0 } == null) {
                                response.add(cmd)
                            }
                        }
                    }
                }
                catch(ex: JSONException){
                    // do nothing.
                }
                catch (ex: Exception) {
                    timber.log.Timber.Forest.e(ex)
                }

                // Group by groupName and return grouped map.
                val groupedCommands = response.groupBy { it.groupName }

                // A group exists only for entries that survived the merge, so a groupName with no
                // matching entry has no key at all rather than an empty list.
                Result.Success(groupedCommands.toMap())
            }
        }
    }

    /**
     * Entry point for loading commands: with local set the built-in table is stored, otherwise the
     * cloud refresh runs, and only that path sends deviceId and activationCode. Both paths return
     * a Result holding an Int count on Success.
     */
    override suspend fun authenticate(
        deviceId: CharArray,
        activationCode: String
    ): Result<Int> {
        return if (local) loadLocalSCSCommands() else refreshScsCommands(deviceId,activationCode)
    }

    /**
     * Reads the number before the first underscore: 1_2 gives 1. A code without an underscore
     * makes indexOf return -1 and substring(0, -1) throw StringIndexOutOfBoundsException; a
     * non-numeric part throws NumberFormatException.
     */
    fun parseCodePrefix(productCodes: String): Int {
        return productCodes.substring(0,productCodes.indexOf("_")).toInt()
    }

    /**
     * Reads everything after the first underscore: 1_2 gives 2, while 1_2_3 gives the text 2_3,
     * which toInt rejects with NumberFormatException. Without an underscore the start index is 0
     * and the whole code is parsed.
     */
    fun parseCodeSuffix(productCodes: String): Int {
        return productCodes.substring(productCodes.indexOf("_")+1,productCodes.length).toInt()
    }

    /**
     * Map keys shared by parseCommands, extractObjectId and the cloud query condition;
     * buildCommandMap writes the same keys as literals, so the two must change together.
     */
    companion object {
        const val LOCAL_PROPERTY_OBJECT_ID = "objectId"
        const val LOCAL_PROPERTY_INTERFACE = "interface"
        /**
         * Also named inside the query.condition JSON sent to the cloud, so cloud records must
         * carry their change stamp under this field name.
         */
        const val LOCAL_PROPERTY_UPDATED_AT = "updatedAt"
    }
}
