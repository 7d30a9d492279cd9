package app.ibeacon.dao;

/**
 * Same operations as IBeaconLocationDao, for IBeaconVisit; each takes a continuation and returns
 * Object.
 */
public abstract interface IBeaconVisitDao {
    Object getPage(final int limit, final int offset, final U3.d_2 continuation);


    Object count(final U3.d_2 continuation);

    Object insert(IBeaconVisit iBeaconVisit, final U3.d_2 continuation);

    Object deleteOlderThan(int bottlerId, long timestamp, U3.d_2 continuation);

    public Object deleteById(long id, U3.d_2 continuation);

}
