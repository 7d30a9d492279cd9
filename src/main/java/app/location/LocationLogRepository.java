package app.location;

import com.dravalix.scs.scstracksdk.RepositoryMarker;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Mirrors LocationLogDao's three operations; each result arrives through its continuation.
 */
public abstract interface LocationLogRepository extends RepositoryMarker {
    Object insert(LocationLogData locationLogData, Continuation<? super Long> continuation);

    Object deleteByIds(List<Integer> list, Continuation<? super Unit> continuation);

    Object getAll(Continuation<? super List<LocationLogData>> continuation);
}
