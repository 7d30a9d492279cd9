package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

/**
 * Only deleteCooler and setCoolerState take no Continuation and return void. Every other method takes Continuation
 * last and returns Object.
 */
public abstract class CoolersDao {
    public abstract Object updateCoolerTime(String coolerId, long time, Continuation continuation);

    public abstract Object setCoolerName(String coolerId, String name, Continuation continuation);

    /**
     * Here the tags travel as one String, while CoolerController.setCoolerTags takes a Set.
     */
    public abstract Object setCoolerTags(String coolerId, String tags, Continuation continuation);

    /**
     * Four long time values appear here, and swapping any two of them still compiles.
     */
    public abstract Object updateCoolerConnection(String coolerId, long startTime, long endTime, int count, boolean flag, long firstTime, long lastTime, Continuation continuation);

    public abstract Object setCoolerEnabled(String coolerId, boolean enabled, Continuation continuation);

    public abstract Object upsertCooler(String coolerId, String name, int type, boolean flag, long time, Continuation continuation);

    public abstract void deleteCooler(String coolerId);

    public abstract Object updateCoolerStatus(String coolerId, boolean flag, long startTime, long endTime, Continuation continuation);

    public abstract Object deleteAll(Continuation continuation);

    public abstract Object getCoolers(Continuation continuation);

    public abstract Object insertRecord(CoolerRecord record, Continuation continuation);

    public abstract Object updateRecord(CoolerRecord record, Continuation continuation);

    public abstract Object getCoolersCount(Continuation continuation);

    public abstract Object getCooler(String coolerId, Continuation continuation);

    public abstract Object getCoolerWithRegisters(String coolerId, Continuation continuation);

    public abstract Object getCoolerTags(String coolerId, Continuation continuation);

    public abstract Object getCoolerName(String coolerId, Continuation continuation);

    public abstract Object deleteCoolersBefore(long time, Continuation continuation);

    public abstract Object updateCoolerInfo(String coolerId, String name, String value, Continuation continuation);

    public abstract Object getCooleridList(Continuation continuation);

    public abstract Object clearCoolerState(String coolerId, Continuation continuation);

    public abstract Object setLastConnected(String coolerId, long time, Continuation continuation);

    /**
     * This has the same parameters as insertCoolerRegister, so only the name tells the two apart.
     */
    public abstract Object updateCoolerRegister(String coolerId, int register, long startTime, long endTime, Continuation continuation);

    public abstract Object insertCoolerRegister(String coolerId, int register, long startTime, long endTime, Continuation continuation);

    /**
     * time is a boxed Long, so unlike the other time parameters its type admits null.
     */
    public abstract Object updateTemperature(String coolerId, double temperature, Long time, Continuation continuation);

    public abstract void setCoolerState(String coolerId, int state);

    /**
     * The three longs in a row, firstTime, secondTime and thirdTime, must keep their order. The
     * compiler cannot catch a swap.
     */
    public abstract Object updateCoolerReading(String coolerId, String name, int type, long firstTime, long secondTime, long thirdTime, int count, double amount, Continuation continuation);

    public abstract Object updateCoolerTimes(String coolerId, long startTime, long endTime, Continuation continuation);

    /**
     * This takes thirteen values with runs of the same type: two longs, three Strings and four
     * ints. Swapped arguments compile without error.
     */
    public abstract Object updateCoolerDetails(String coolerId, String name, int type, long startTime, long endTime, int status, String model, String serial, String firmware, int firstValue, int secondValue, int thirdValue, int fourthValue, Continuation continuation);

    public abstract Object updateCoolerLabels(String coolerId, String name, String tags, String description, Continuation continuation);

    public abstract Object updateCoolerFirmware(String coolerId, String model, String firmware, int major, int minor, int build, long startTime, long endTime, Continuation continuation);

    public abstract Object updateCoolerMeasurements(String coolerId, int type, long startTime, long endTime, double amount, String unit, int firstValue, int secondValue, int thirdValue, int fourthValue, Continuation continuation);

    public abstract Object updateCoolerSetting(String coolerId, int settingId, String value, int permission, Continuation continuation);

    public abstract Object setCoolerModel(String coolerId, String model, Continuation continuation);
}
