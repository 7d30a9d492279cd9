package com.dravalix.scs.scstracksdk;

import U3.d_2;

/**
 * Only deleteCooler and setCoolerState take no d_2 and return void. Every other method takes d_2
 * last and returns Object.
 */
public abstract class CoolersDao {
    public abstract Object updateCoolerTime(String coolerId, long time, d_2 continuation);

    public abstract Object setCoolerName(String coolerId, String name, d_2 continuation);

    /**
     * Here the tags travel as one String, while CoolerController.setCoolerTags takes a Set.
     */
    public abstract Object setCoolerTags(String coolerId, String tags, d_2 continuation);

    /**
     * Four long time values appear here, and swapping any two of them still compiles.
     */
    public abstract Object updateCoolerConnection(String coolerId, long startTime, long endTime, int count, boolean flag, long firstTime, long lastTime, d_2 continuation);

    public abstract Object setCoolerEnabled(String coolerId, boolean enabled, d_2 continuation);

    public abstract Object upsertCooler(String coolerId, String name, int type, boolean flag, long time, d_2 continuation);

    public abstract void deleteCooler(String coolerId);

    public abstract Object updateCoolerStatus(String coolerId, boolean flag, long startTime, long endTime, d_2 continuation);

    public abstract Object deleteAll(d_2 continuation);

    public abstract Object getCoolers(d_2 continuation);

    public abstract Object insertRecord(CoolerRecord record, d_2 continuation);

    public abstract Object updateRecord(CoolerRecord record, d_2 continuation);

    public abstract Object getCoolersCount(d_2 continuation);

    public abstract Object getCooler(String coolerId, d_2 continuation);

    public abstract Object getCoolerWithRegisters(String coolerId, d_2 continuation);

    public abstract Object getCoolerTags(String coolerId, d_2 continuation);

    public abstract Object getCoolerName(String coolerId, d_2 continuation);

    public abstract Object deleteCoolersBefore(long time, d_2 continuation);

    public abstract Object updateCoolerInfo(String coolerId, String name, String value, d_2 continuation);

    public abstract Object getCooleridList(d_2 continuation);

    public abstract Object clearCoolerState(String coolerId, d_2 continuation);

    public abstract Object setLastConnected(String coolerId, long time, d_2 continuation);

    /**
     * This has the same parameters as insertCoolerRegister, so only the name tells the two apart.
     */
    public abstract Object updateCoolerRegister(String coolerId, int register, long startTime, long endTime, d_2 continuation);

    public abstract Object insertCoolerRegister(String coolerId, int register, long startTime, long endTime, d_2 continuation);

    /**
     * time is a boxed Long, so unlike the other time parameters its type admits null.
     */
    public abstract Object updateTemperature(String coolerId, double temperature, Long time, d_2 continuation);

    public abstract void setCoolerState(String coolerId, int state);

    /**
     * The three longs in a row, firstTime, secondTime and thirdTime, must keep their order. The
     * compiler cannot catch a swap.
     */
    public abstract Object updateCoolerReading(String coolerId, String name, int type, long firstTime, long secondTime, long thirdTime, int count, double amount, d_2 continuation);

    public abstract Object updateCoolerTimes(String coolerId, long startTime, long endTime, d_2 continuation);

    /**
     * This takes thirteen values with runs of the same type: two longs, three Strings and four
     * ints. Swapped arguments compile without error.
     */
    public abstract Object updateCoolerDetails(String coolerId, String name, int type, long startTime, long endTime, int status, String model, String serial, String firmware, int firstValue, int secondValue, int thirdValue, int fourthValue, d_2 continuation);

    public abstract Object updateCoolerLabels(String coolerId, String name, String tags, String description, d_2 continuation);

    public abstract Object updateCoolerFirmware(String coolerId, String model, String firmware, int major, int minor, int build, long startTime, long endTime, d_2 continuation);

    public abstract Object updateCoolerMeasurements(String coolerId, int type, long startTime, long endTime, double amount, String unit, int firstValue, int secondValue, int thirdValue, int fourthValue, d_2 continuation);

    public abstract Object updateCoolerSetting(String coolerId, int settingId, String value, int permission, d_2 continuation);

    public abstract Object setCoolerModel(String coolerId, String model, d_2 continuation);
}
