package syos.data;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Kotlin suspend functions seen from Java; each returns its result or COROUTINE_SUSPENDED.
 */
public interface SyOSVisitDao {
Object deleteById(long id, Continuation<? super Unit> continuation);

Object deleteOlderThan(long timestamp, Continuation<? super Unit> continuation);

Object getPage(int limit, int offset, Continuation<? super List<SyOSVisit>> continuation);

Object getCount(Continuation<? super Integer> continuation);

Object insert(SyOSVisit syOSVisit, Continuation<? super Unit> continuation);
}
