package syos.data;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspend functions as seen from Java. Each takes a Continuation and returns Object, which is
 * either the result or the suspension marker.
 */
public interface SyOSLocationDao {
  public Object insert(SyOSLocation location, Continuation<? super Unit> $completion);

  public Object getPage(int limit, int offset, Continuation<? super List<SyOSLocation>> $completion);

  public Object deleteById(long id, Continuation<? super Unit> $completion);

  public Object deleteBefore(long before, Continuation<? super Unit> $completion);

  public Object deleteAll(Continuation<? super Unit> $completion);
}
