package app.ibeacon.dao;

public abstract interface IBeaconLocationDao {
    public Object insert(IBeaconLocation iBeaconLocation, kotlin.coroutines.Continuation continuation);

    /**
     * Deletes rows of bottlerId whose ut is at or before utcTimestamp.
     */
    public Object deleteOlderThan(int bottlerId, long utcTimestamp, kotlin.coroutines.Continuation continuation);

    public Object deleteById(long id, kotlin.coroutines.Continuation continuation);

    public Object count(kotlin.coroutines.Continuation continuation);

    public Object getPage(int limit, int offset, kotlin.coroutines.Continuation continuation);
}
