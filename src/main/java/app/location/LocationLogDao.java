package app.location;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Coroutine DAO for location log rows; each method finishes through its continuation.
 */
public abstract class LocationLogDao {
    public abstract Object insert(LocationLogData locationLogData, Continuation<? super Long> continuation);

    public abstract Object deleteByIds(List<Integer> list, Continuation<? super Unit> continuation);

    public abstract Object getAll(Continuation<? super List<LocationLogData>> continuation);
}
