package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Every method is a suspend function seen from Java, returning either a result or the suspension
 * marker through Object.
 */
public abstract class AbstractTracksDao {
    public abstract Object clearCache(Continuation $completion);

    public abstract Object fetchBeacons(Continuation $completion);

    public abstract Object fetchCoolerByName(String name, Continuation $completion);

    public abstract Object fetchCoolers(Continuation $completion);

    public abstract Object fetchEvents(Continuation $completion);

    public abstract Object fetchRegisterLog(int limit, Continuation $completion);

    public abstract Object insertRecord(int firstValue, int secondValue, int thirdValue, String firstText, String secondText, Continuation $completion);

    /**
     * The list is raw-typed, so its element type is not checked at compile time.
     */
    public abstract Object saveAll(List list, Continuation $completion);
}
