package app.ibeacon.dao;

/**
 * Same operations as IBeaconLocationDao, for IBeaconVisit; each takes a continuation and returns
 * Object.
 */
public abstract interface IBeaconVisitDao {
    Object getPage(final int limit, final int offset, final kotlin.coroutines.Continuation continuation);


    Object count(final kotlin.coroutines.Continuation continuation);

    Object insert(IBeaconVisit iBeaconVisit, final kotlin.coroutines.Continuation continuation);

    Object deleteOlderThan(int bottlerId, long timestamp, kotlin.coroutines.Continuation continuation);

    public Object deleteById(long id, kotlin.coroutines.Continuation continuation);

}
