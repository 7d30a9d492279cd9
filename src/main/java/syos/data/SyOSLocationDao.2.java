package syos.data;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Kotlin suspend functions seen from Java: each returns its result or COROUTINE_SUSPENDED.
 */
public interface SyOSLocationDao {
    Object deleteById(long id, Continuation<? super Unit> continuation);

    Object getCount(Continuation<? super Integer> continuation);

    Object getPage(int limit, int offset, Continuation<? super List<SyOSLocation>> continuation);

    Object deleteBefore(long timestamp, Continuation<? super Unit> continuation);

    Object insert(SyOSLocation syOSLocation, Continuation<? super Unit> continuation);
}
